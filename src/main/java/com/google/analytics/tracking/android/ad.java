/*
 * Task run later that writes a client id into a captured map and, when two checks on its owner
 * pass, enriches the map further and passes it on.
 */
package com.google.analytics.tracking.android;

import android.text.TextUtils;

import java.util.Map;

class ad implements Runnable
{
    final Map a;
    final long b;
    final ac c;

    ad(ac ac1, Map map, long l)
    {
        c = ac1;
        a = map;
        b = l;
    }

    @Override
    public void run()
    {
        a.put("clientId", c.h);
        if (!c.d && !c.d(a))
        {
            if (!TextUtils.isEmpty(c.g))
            {
                a.put("campaign", c.g);
                // Cleared after use so later runs do not attach the same campaign again.
                c.g = null;
            }
            c.e(a);
            c.f(a);
            c.c(a);
            Map map = ao.a(c.f, a);
            c.j.a(map, b, ac.access$900(c, a), c.e);
        }
    }
}
