/*
 * Undoes LoginLockRunnable once its five-minute delay has run. It re-enables the login button and
 * the password field, restores both focus modes and puts focus back in the password field.
 */
package com.nq.familyguardian;

class LoginUnlockRunnable implements Runnable {
    final ParentHomeLoginResultCallback parent;

    LoginUnlockRunnable(ParentHomeLoginResultCallback _parent) {
        parent = _parent;
    }

    @Override
    public void run() {
        parent.enter.loginButton.setEnabled(true);
        parent.enter.passwordField.setFocusable(true);
        parent.enter.passwordField.setEnabled(true);
        parent.enter.passwordField.setFocusableInTouchMode(true);
        parent.enter.passwordField.requestFocus();
    }

}
