/*
 * Base for activities that build a binding object and a presenter. initView creates the binding
 * reflectively from the layout that is already set, then makes the presenter, and bindView calls
 * bind() once both exist.
 */
package com.quanolor.base;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;

public abstract class BaseDataBindingActivity<P extends BasePresenter, B> extends BaseActivity {

    protected P presenter;

    protected B binding;

    protected abstract P initPresenter();

    protected abstract void bind();

    /**
     * B is a binding class with a static bind(View), called on the layout's root view.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        // Reads the second type argument of the direct superclass, so the concrete activity must
        // extend this class directly and give B as a real class.
        Class<B> type = (Class<B>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        try {
            binding = (B) type.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        presenter = initPresenter();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindView() {
        bind();
    }

    @Override
    protected void onNetStatusChange(boolean netStatus) {
    }

    public void toast(String message) {
        showToast(message);
    }
}
