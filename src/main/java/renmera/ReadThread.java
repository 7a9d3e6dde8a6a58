/*
 * Thread that runs readFile once on the given ObservedKeyValueFile; reloadAsync starts a new one
 * for each reload, so parsing stays off the handler.
 */
package renmera;

import com.didiglobal.booster.instrument.ShadowThread;

class ReadThread extends Thread
{
    final ReferrerManager.ObservedKeyValueFile service;

    ReadThread(ReferrerManager.ObservedKeyValueFile svc, String name)
    {
        super(ShadowThread.makeThreadName(name, "\u200borg.interlaken.common.impl.RegistrationHelper$RFile$2"));
        service = svc;
    }

    @Override
    public void run()
    {
        service.readFile();
    }
}
