/*
 * Locks the login form after repeated failures. It shows the too-frequent-failures alert, disables
 * the login button, and makes the password field disabled and unfocusable.
 * ParentHomeLoginResultCallback posts it, then posts LoginUnlockRunnable to undo it.
 */
package com.nq.familyguardian;

class LoginLockRunnable implements Runnable {
    final ParentHomeLoginResultCallback parent;

    LoginLockRunnable(ParentHomeLoginResultCallback _parent) {
        parent = _parent;
    }

    @Override
    public void run() {
        parent.enter.showAlertDialog(R.string.pc_login_fail_frequently);
        parent.enter.loginButton.setEnabled(false);
        parent.enter.passwordField.setFocusable(false);
        parent.enter.passwordField.setEnabled(false);
        parent.enter.passwordField.setFocusableInTouchMode(false);
    }
}
