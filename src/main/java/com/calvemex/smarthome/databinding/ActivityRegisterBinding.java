/*
 * Binds the fields of a registration screen (user name, identifying code, password, confirm
 * password) to a User model in both directions, and routes three button or text clicks to a
 * UserHandler. Setters and User change callbacks record what changed as bits in mDirtyFlags and
 * ask for a rebind. executeBindings then takes and clears those bits, reads only the User
 * properties whose bits are set, and pushes them into the EditTexts. Text watchers copy edits back
 * into the User. Click listeners carry source ids that _internalCallbackOnClick uses to pick the
 * handler method.
 */
package com.calvemex.smarthome.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.eventhandler.UserHandler;
import com.calvemex.smarthome.model.User;

public class ActivityRegisterBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the toolbar is found by its view id, and it goes into slot 8 of the bindings array;
     * every other view is found through its layout tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.my_toolbar, 8);
    }
    // views
    public final android.widget.EditText edtUsername;
    private final android.widget.LinearLayout mboundView0;
    /**
     * Slot 2; its clicks go through mCallback5 (source id 1), which asks the handler to send an
     * identifying code for the current user name.
     */
    private final android.widget.Button mboundView2;
    private final android.widget.EditText mboundView3;
    private final android.widget.EditText mboundView4;
    private final android.widget.EditText mboundView5;
    /**
     * Slot 7; its clicks go through mCallback8 (source id 3), which hands the whole user to the
     * handler's register method.
     */
    private final android.widget.Button mboundView7;
    public final android.support.v7.widget.Toolbar myToolbar;
    /**
     * Slot 6; its clicks go through mCallback6 (source id 2), which requests the terms from the
     * handler.
     */
    public final android.widget.TextView registerRule;
    // variables
    private UserHandler mHandler;
    /**
     * Observed under local field id 0, so property changes on the user arrive in onFieldChange
     * with that id.
     */
    private User mUser;
    // listeners
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback5;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener usernameTextWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.userName
            //         is user.setUserName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(edtUsername);
            // localize variables for thread safety
            // user
            User user = mUser;
            // user != null
            boolean userJavaLangObjectNull = false;

            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {

                user.setUserName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for mboundView3: its text goes to the user's identifying code.
     */
    private android.databinding.InverseBindingListener identifyingCodeTextWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.identifyingCode
            //         is user.setIdentifyingCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            // user
            User user = mUser;
            // user != null
            boolean userJavaLangObjectNull = false;

            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {

                user.setIdentifyingCode(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for mboundView4: its text goes to the user's password.
     */
    private android.databinding.InverseBindingListener passwordTextWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.userPassword
            //         is user.setUserPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView4);
            // localize variables for thread safety
            // user != null
            boolean userJavaLangObjectNull = false;
            // user
            User user = mUser;

            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {

                user.setUserPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for mboundView5: its text goes to the user's confirm-password field.
     */
    private android.databinding.InverseBindingListener confirmPasswordTextWatcher = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.confirmPassword
            //         is user.setConfirmPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView5);
            // localize variables for thread safety
            // user != null
            boolean userJavaLangObjectNull = false;
            // user
            User user = mUser;

            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {

                user.setConfirmPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    /**
     * Pending-change bits, guarded by this: 0x1 user object, 0x2 handler, 0x4 userName, 0x8
     * identifyingCode, 0x10 userPassword, 0x20 confirmPassword, 0x40 full rebind. The constructor
     * overwrites the initial value at once through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ActivityRegisterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Nine slots, indices 0 to 8, matching the casts below. The root LinearLayout is slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.edtUsername = (android.widget.EditText) bindings[1];
        this.edtUsername.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.EditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.EditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.EditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.Button) bindings[7];
        this.mboundView7.setTag(null);
        // Clearing the tags on the tag-found views keeps them from being matched again. The
        // toolbar was found by id, so its tag is left alone.
        this.myToolbar = (android.support.v7.widget.Toolbar) bindings[8];
        this.registerRule = (android.widget.TextView) bindings[6];
        this.registerRule.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the first binding pass, which wires listeners and fills every field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x40 is set, but every read mask in executeBindings includes 0x40, so the
                // first pass reads all four user properties and attaches all listeners.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change bit is waiting, even the handler bit that binds nothing.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 2 takes a UserHandler and id 4 takes a User. Any other id returns false so the caller
        // knows this binding did not accept it. A wrong object type for a known id fails at the
        // cast.
        switch (variableId) {
            case 2 :
                setHandler((UserHandler) variable);
                break;
            case 4 :
                setUser((User) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(UserHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // No mask in executeBindings tests 0x2, so a new handler leads to a pass that rewrites
            // no view. The handler is read only when a click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public UserHandler getHandler() {
        return mHandler;
    }
    public void setUser(User User) {
        // Registering before storing moves the change observer from the old user to the new one,
        // so later property changes on the new user set dirty bits.
        updateRegistration(0, User);
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public User getUser() {
        return mUser;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the user is observed (id 0). Anything else reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeUser((User) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUser(User User, int fieldId) {
        // Field ids map to bits: 0 (whole object) to 0x1, 1 to 0x20, 3 to 0x8, 5 to 0x4, 6 to
        // 0x10. Returning true tells the caller a rebind is needed.
        switch (fieldId) {
            // whole object
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // confirmPassword
            case 1: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            // identifyingCode
            case 3: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // userName
            case 5: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // userPassword
            case 6: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        // Other property ids of the user do not feed any view, so they report no change and
        // schedule nothing.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits under the lock means a change that arrives during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // user.identifyingCode
        java.lang.String userIdentifyingCode = null;
        // user.confirmPassword
        java.lang.String userConfirmPassword = null;
        // user.userName
        java.lang.String userUserName = null;
        // user.userPassword
        java.lang.String userUserPassword = null;
        // variables
        User user = mUser;

        // 0x7d is the union of the four read masks (0x40, 0x20, 0x10, 0x8, 0x4, 0x1). A pass
        // caused only by a handler change (0x2) skips all reads.
        if ((dirtyFlags & 0x7dL) != 0) {
            // 0x49 is 0x40|0x8|0x1, so the code is re-read on a full rebind, a new user object, or
            // an identifyingCode change. For example, a userName change (0x4) alone leaves it
            // unread and null.
            if ((dirtyFlags & 0x49L) != 0) {

                    if (user != null) {
                        // read user.identifyingCode
                        userIdentifyingCode = user.getIdentifyingCode();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                    if (user != null) {
                        // read user.confirmPassword
                        userConfirmPassword = user.getConfirmPassword();
                    }
            }
            // 0x45 is 0x40|0x4|0x1. The same mask guards the setText below, so a null read never
            // reaches a view whose bit is clear.
            if ((dirtyFlags & 0x45L) != 0) {

                    if (user != null) {
                        // read user.userName
                        userUserName = user.getUserName();
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (user != null) {
                        // read user.userPassword
                        userUserPassword = user.getUserPassword();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x45L) != 0) {

            // Runs only when the value was read. With a null user, the text is set to null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edtUsername, userUserName);
        }
        // Only a full rebind attaches the text watchers and click listeners, so they are wired
        // once from the constructor's pass and not on every user change.
        if ((dirtyFlags & 0x40L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtUsername, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, usernameTextWatcher);
            this.mboundView2.setOnClickListener(mCallback5);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, identifyingCodeTextWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView4, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordTextWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView5, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, confirmPasswordTextWatcher);
            this.mboundView7.setOnClickListener(mCallback8);
            this.registerRule.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, userIdentifyingCode);
        }
        // 0x51 and 0x61 pair the password and confirm-password fields with their own bits plus 0x1
        // and 0x40, mirroring the reads above.
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, userUserPassword);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, userConfirmPassword);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids come from the listener wrappers: 1 is the send-code button, 2 the terms text,
        // 3 the register button.
        switch(sourceId) {
            case 1: {
                // user != null
                boolean userJavaLangObjectNull = false;
                // handler
                UserHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // user
                User user = mUser;


                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    userJavaLangObjectNull = (user) != (null);
                    if (userJavaLangObjectNull) {


                        // Both a handler and a user must be set. The user name comes from the
                        // model, not directly from the EditText, and the watcher keeps the two in
                        // step.
                        handler.onClickSendIdentifyingCodeOfRegister(callbackArg_0, user.getUserName());
                    }
                }
                break;
            }
            case 3: {
                // handler
                UserHandler handler = mHandler;
                // user
                User user = mUser;
                // handler != null
                boolean handlerJavaLangObjectNull = false;


                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    // Only the handler is checked here, and the user is passed as it stands.
                    handler.onUserRegister(callbackArg_0, user);
                }
                break;
            }
            case 2: {
                // handler
                UserHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;


                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onClickGetTerms(callbackArg_0);
                }
                break;
            }
        }
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Overloads without a component use DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityRegisterBinding)android.databinding.DataBindingUtil.<ActivityRegisterBinding>inflate(inflater, R.layout.activity_register, root, attachToRoot, bindingComponent);
    }
    public static ActivityRegisterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRegisterBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then runs the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_register, null, false), bindingComponent);
    }
    public static ActivityRegisterBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRegisterBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout tag for activity_register. Any other view, including one
        // with no tag, throws instead of being bound with wrong casts.
        if (!"layout/activity_register_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRegisterBinding(bindingComponent, view);
    }
}
