/*
 * Looks up the confirm row, the nickname field and the title text inside the included title view
 * once, and keeps them in final fields. BaseDataBindingActivity calls the static bind reflectively
 * on the layout root.
 */
package com.quanolor.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanolor.R;

/**
 * Written by hand in place of the data-binding class of layout activity_nick_name (no binding compiler here).
 */
public class ActivityNickNameBinding {

    public final TitleBinding title;
    public final RelativeLayout relConfirm;
    public final EditText edtNickname;

    private ActivityNickNameBinding(View root) {
        title = new TitleBinding(root.findViewById(R.id.title));
        relConfirm = root.findViewById(R.id.rel_confirm);
        edtNickname = root.findViewById(R.id.edt_nickname);
    }

    public static ActivityNickNameBinding bind(View root) {
        return new ActivityNickNameBinding(root);
    }

    public static class TitleBinding {
        public final TextView tvTitle;

        TitleBinding(View root) {
            // The id comes from the shared resource library, so it is searched for only inside the
            // included title view.
            tvTitle = root.findViewById(com.ally.libres.R.id.tv_title);
        }
    }
}
