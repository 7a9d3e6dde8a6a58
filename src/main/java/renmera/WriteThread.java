/*
 * Thread that runs writeFile once on the given ObservedKeyValueFile; startWriteAsync starts one
 * for each debounced write request from the handler.
 */
package renmera;

import com.didiglobal.booster.instrument.ShadowThread;

class WriteThread extends Thread
{
    final ReferrerManager.ObservedKeyValueFile service;

    WriteThread(ReferrerManager.ObservedKeyValueFile svc, String name)
    {
        super(ShadowThread.makeThreadName(name, "\u200borg.interlaken.common.impl.RegistrationHelper$RFile$3"));
        service = svc;
    }

    @Override
    public void run()
    {
        service.writeFile();
    }
}
