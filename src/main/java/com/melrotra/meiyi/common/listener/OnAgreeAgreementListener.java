package com.melrotra.meiyi.common.listener;

/**
 * The user's answer to the agreement dialog.
 */
public interface OnAgreeAgreementListener {
    void onAgree();

    void onRefuse();
}
