/*
 * Recomputes the website block flags off the caller's thread: run passes the child sex and age
 * read from AppSettings at that moment to syncBlockFlags.
 */
package com.nq.familyguardian.db;

import android.content.Context;

import com.nq.familyguardian.AppSettings;

class DbUpdateThread extends Thread {
    final Context context;
    final WebsiteDbAdapter adapter;

    DbUpdateThread(WebsiteDbAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void run() {
        adapter.syncBlockFlags(AppSettings.getTemporaryChildrenSex(this.context),
                AppSettings.getChildrenAge(this.context));
    }
}
