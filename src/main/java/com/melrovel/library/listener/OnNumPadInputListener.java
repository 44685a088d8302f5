package com.melrovel.library.listener;

public interface OnNumPadInputListener {
    void onNumPadInputSuccess(int position, String elementNumber, String value, boolean close);
}
