/*
 * Starts removal of this app's own package by name, then closes the uninstall screen.
 */
package com.nq.familyguardian;

import android.view.View;

class UninstallServerClickListener implements View.OnClickListener {
    final ParentControlUninstallServer server;

    UninstallServerClickListener(ParentControlUninstallServer _server) {
        server = _server;
    }

    @Override
    public void onClick(View v) {
        server.uninstallApp(server.context.getPackageName());
        server.finish();
    }
}
