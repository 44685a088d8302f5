/*
 * Shows a bottom comment-input sheet for one news item and posts the typed text to the news API.
 * The factory stores the news id in the fragment arguments. onCreateDialog builds the window,
 * wires the views, reads the id back and opens the keyboard once the edit field is laid out.
 * Publishing checks the id and the content, shows a loading indicator, then on success notifies
 * the host through the listener and closes the sheet. Both dismiss paths hide the keyboard from
 * whichever view holds focus.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.io.api.NewsApiIO;
import com.melrotra.meiyi.utils.ToastUtils;

/**
 * 输入评论
 */
public class InputCommentDialog extends BaseDialogFragment {

    /**
     * Set in onAttach only when the host context implements the interface and left null otherwise,
     * so every use checks it first.
     */
    private OnInputCommentListener onInputCommentListener;
    private Dialog dialog;

    private MTextView tv_news_comment_publish;
    private MEditText et_news_comment;
    private String mNewsId;

    public static InputCommentDialog newInstance(String newsId) {
        Bundle bundle = new Bundle();
        // This key must match the one onCreateDialog reads back through getStringExtra.
        bundle.putString("keyNewsId", newsId);
        InputCommentDialog fragment = new InputCommentDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface only gets an error logged; the dialog
            // still works, but no publish notification is delivered.
            onInputCommentListener = (OnInputCommentListener) context;
        } catch (ClassCastException exception) {
            LogUtils.e(context.toString() + "must implements OnInputCommentListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_comment, null);
        //去除FragmentDialog默认的Title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        tv_news_comment_publish = view.findViewById(R.id.tv_news_comment_publish);
        et_news_comment = view.findViewById(R.id.et_news_comment);

        Window dialogWindow = dialog.getWindow();
        // The later assignment of layoutParams.gravity replaces the combined gravity, so the
        // window ends up bottom-anchored. MATCH_PARENT spans the full width, and FLAG_DIM_BEHIND
        // is what makes the 0.5 dim amount take effect.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        et_news_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: any non-zero length enables publishing, and clearing the
                // field disables it again.
                if (s.length() > 0) {
                    tv_news_comment_publish.setEnabled(true);
                } else {
                    tv_news_comment_publish.setEnabled(false);
                }
            }
        });

        // The click reaches doPublishComment only through the onCheckDoubleClick hook of
        // CheckDoubleClickListener.
        tv_news_comment_publish.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                doPublishComment();
            }
        });

        // mNewsId is filled only here, so doPublishComment depends on onCreateDialog having run.
        mNewsId = getStringExtra("keyNewsId");

        // post defers showKeyboard until the edit field is attached and laid out, instead of
        // calling it while the dialog is still being built.
        et_news_comment.post(() -> showKeyboard(et_news_comment));
        return dialog;
    }

    @Override
    public void dismiss() {
        // getCurrentFocus returns null when nothing holds focus, hence the check; the keyboard is
        // hidden before the base dismiss removes the window.
        View v = getDialog().getCurrentFocus();
        if (v != null) {
            hideKeyboard(v);
        }
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Covers dismissals that do not go through dismiss(), such as a touch outside, which is
        // enabled above.
        View v = getDialog().getCurrentFocus();
        if (v != null) {
            hideKeyboard(v);
        }
        super.onDismiss(dialogInterface);
    }


    private void doPublishComment() {
        // A missing id shows an error toast and stops before any network call.
        if (StringUtils.isEmpty(mNewsId)) {
            ToastUtils.showShort(R.string.text_exception_id);
            return;
        }
        String content = StringUtils.getEditTextString(et_news_comment.getText());
        // Empty content returns silently, without a toast.
        if (StringUtils.isEmpty(content)) {
            return;
        }
        showLoadingDialog();
        NewsApiIO.getInstance().doEvaluateNews(mNewsId, content, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson entity) {
                if (null != onInputCommentListener) {
                    // The listener receives an empty string instead of the posted text, so hosts
                    // learn only that a comment was published.
                    onInputCommentListener.onInputCommentClick("");
                }
                dismiss();
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Shows the message part of the error tuple; the sheet stays open so the user can
                // try again.
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                // Closes the loading indicator opened before the request.
                dismissDialog();
            }
        });
    }

    public interface OnInputCommentListener {
        void onInputCommentClick(String comment);
    }
}
