/*
 * Binds the forgot-password layout to a User and a UserHandler. User text fields flow into four
 * EditTexts, typed text flows back into the User through inverse listeners, and two buttons
 * forward clicks to the handler. Setters and observed User changes set bits in mDirtyFlags and
 * request a rebind. executeBindings then takes and clears those bits under the lock and refreshes
 * only the views whose masks match. Watchers and click listeners are attached only on the full
 * pass marked by 0x40, which the constructor starts through invalidateAll.
 */
package com.calvemex.smarthome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.eventhandler.UserHandler;
import com.calvemex.smarthome.model.User;

public class ActivityForgotPasswordBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final EditText edtUsername;
    public final Toolbar myToolbar;
    private final LinearLayout mboundView0;
    private final Button mboundView2;
    private final EditText mboundView3;
    private final EditText mboundView4;
    private final EditText mboundView5;
    private final Button mboundView6;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    /**
     * Two-way path for the user-name field: it reads the EditText's current text and writes it
     * into the bound User. If no User is set, the typed text is not stored anywhere.
     */
    private InverseBindingListener edtUsernameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.userName
            //         is user.setUserName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(edtUsername);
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
     * Same pattern for the field at binding slot 3, which writes to the User's identifying code.
     */
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.identifyingCode
            //         is user.setIdentifyingCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView3);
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
     * Writes the field at slot 4 back to the User's password.
     */
    private InverseBindingListener mboundView4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.userPassword
            //         is user.setUserPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView4);
            // localize variables for thread safety
            // user
            User user = mUser;
            // user != null
            boolean userJavaLangObjectNull = false;



            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {




                user.setUserPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Writes the field at slot 5 back to the User's confirm-password value.
     */
    private InverseBindingListener mboundView5androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.confirmPassword
            //         is user.setConfirmPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView5);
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
     * Pending-change bits: 0x1 user replaced or whole object changed, 0x2 handler, 0x4 userName,
     * 0x8 identifyingCode, 0x10 userPassword, 0x20 confirmPassword, 0x40 full rebind. Setters,
     * property callbacks and executeBindings all touch it, so every access is inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // variables
    private UserHandler mHandler;
    private User mUser;

    static {
        sIncludes = null;
        // Only the toolbar is found by view id, into slot 7. mapBindings locates slots 0 to 6
        // through the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.my_toolbar, 7);
    }

    public ActivityForgotPasswordBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 tells the base class to track one observable field: the User, registered as local
        // field 0 in setUser.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.edtUsername = (EditText) bindings[1];
        this.edtUsername.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (EditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (EditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (EditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (Button) bindings[6];
        this.mboundView6.setTag(null);
        this.myToolbar = (Toolbar) bindings[7];
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 2);
        // Source ids route both buttons through _internalCallbackOnClick: id 1 is the button at
        // slot 2 and id 2 is the button at slot 6.
        mCallback4 = new OnClickListener(this, 1);
        // Schedules the first full pass, so watchers and click listeners are attached even before
        // any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x40 alone is enough because it is part of the outer 0x7d
            // check and of every text mask (0x45, 0x49, 0x51, 0x61), so all four fields are
            // reread.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 2 and 4 are the handler and user variables. Any other id returns false, so the
        // caller knows the value was not taken.
        if (2 == variableId) {
            setHandler((UserHandler) variable);
        } else if (4 == variableId) {
            setUser((User) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(UserHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // No mask in executeBindings includes 0x2, so a new handler updates no view. Clicks
            // read mHandler at the moment they happen.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public UserHandler getHandler() {
        return mHandler;
    }

    public void setUser(User User) {
        // Points observation slot 0 at the new User, so its later property changes reach
        // onFieldChange.
        updateRegistration(0, User);
        this.mUser = User;
        synchronized (this) {
            // 0x1 is in every text mask, so a new User refreshes all four EditTexts. A null User
            // writes null text to them.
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
        switch (localFieldId) {
            case 0:
                return onChangeUser((User) object, fieldId);
        }
        return false;
    }

    private boolean onChangeUser(User User, int fieldId) {
        // Maps User property ids to dirty bits: 0 to 0x1 (the same bit setUser uses), 5 to 0x4, 6
        // to 0x10, 1 to 0x20, 3 to 0x8. Unknown ids return false, so no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 5) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 6) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 1) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 3) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and clears in one locked step. Changes that arrive during this pass then set
            // fresh bits and cause another rebind instead of being lost.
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
        // handler
        UserHandler handler = mHandler;
        // user
        User user = mUser;


        // 0x7d covers every bit except the handler's 0x2, so a handler-only change skips all User
        // reads.
        if (((dirtyFlags & 0x7dL) != 0)) {


            // Example: a confirmPassword change sets 0x20. Since 0x20 & 0x49 is 0, the identifying
            // code is not read. Since 0x20 & 0x61 is nonzero, confirmPassword is read and only the
            // field at slot 5 is rewritten.
            if (((dirtyFlags & 0x49L) != 0)) {

                if (user != null) {
                    // read user.identifyingCode
                    userIdentifyingCode = user.getIdentifyingCode();
                }
            }
            if (((dirtyFlags & 0x61L) != 0)) {

                if (user != null) {
                    // read user.confirmPassword
                    userConfirmPassword = user.getConfirmPassword();
                }
            }
            if (((dirtyFlags & 0x45L) != 0)) {

                if (user != null) {
                    // read user.userName
                    userUserName = user.getUserName();
                }
            }
            if (((dirtyFlags & 0x51L) != 0)) {

                if (user != null) {
                    // read user.userPassword
                    userUserPassword = user.getUserPassword();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.edtUsername, userUserName);
        }
        // Runs only on a full invalidation. Each watcher gets only its inverse listener, so typing
        // updates the User without extra text hooks.
        if ((dirtyFlags & 0x40L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.edtUsername, null, null, null, edtUsernameandroidTextAttrChanged);
            this.mboundView2.setOnClickListener(mCallback4);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView3androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView4, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView4androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView5, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView5androidTextAttrChanged);
            this.mboundView6.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, userIdentifyingCode);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView4, userUserPassword);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView5, userConfirmPassword);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // user
                User user = mUser;
                // handler
                UserHandler handler = mHandler;
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {

                    // user != null
                    boolean userJavaLangObjectNull = false;


                    userJavaLangObjectNull = (user) != (null);
                    // Sending a code needs both a handler and a User, and passes the clicked view
                    // with the current user name.
                    if (userJavaLangObjectNull) {



                        handler.onClickSendIdentifyingCode(callbackArg_0, user.getUserName());
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // user
                User user = mUser;
                // handler
                UserHandler handler = mHandler;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {




                    // Unlike case 1, the User is not checked here, so the handler receives mUser
                    // as it is, which can be null.
                    handler.onUserResetPassword(callbackArg_0, user);
                }
                break;
            }
        }
    }
    public static ActivityForgotPasswordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityForgotPasswordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityForgotPasswordBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_forgot_password, root, attachToRoot, bindingComponent);
    }
    public static ActivityForgotPasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityForgotPasswordBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the root's tag and wraps it through bind.
        return bind(inflater.inflate(R.layout.activity_forgot_password, null, false), bindingComponent);
    }
    public static ActivityForgotPasswordBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityForgotPasswordBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag. Any other view, or one whose tag has
        // already been cleared, fails here.
        if (!"layout/activity_forgot_password_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityForgotPasswordBinding(bindingComponent, view);
    }
}
