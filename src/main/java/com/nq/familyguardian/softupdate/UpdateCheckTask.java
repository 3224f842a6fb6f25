/*
 * Runnable that UpdateChecker posts after each response so that its reset, which releases the
 * request and its parameters, runs on the handler's thread.
 */
package com.nq.familyguardian.softupdate;

class UpdateCheckTask implements Runnable
{
    final UpdateChecker owner;

    UpdateCheckTask(UpdateChecker owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.reset();
    }
}
