package com.telletix.licensing.gen3.util;

/**
 * Interface enables to provide {@code Executor}, which is used in the Gen3 services to run tasks
 * in the background.
 */
public interface IExecutor
{
    /**
     * Executes given task in the background.
     *
     * @param task task to be executed
     */
    void executeInBackground( Runnable task );
}
