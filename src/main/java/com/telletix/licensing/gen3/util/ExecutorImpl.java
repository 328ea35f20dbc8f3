/*
 * Runs background tasks on a supplied ExecutorService, but drops every task submitted before a
 * configured delay has elapsed since this object was created, measuring time through TimeProvider.
 */
package com.telletix.licensing.gen3.util;

import com.telletix.licensing.gen3.config.ExecutorProperties;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is default implementation of the executor.
 */
public class ExecutorImpl implements IExecutor
{
    private static final Logger LOG = LoggerFactory.getLogger(ExecutorImpl.class);

    private final ExecutorService _executor;
    private final long _startTime;

    public ExecutorImpl( ExecutorService executor )
    {
        if ( executor == null )
        {
            throw new IllegalArgumentException( "The executor cannot be null" );
        }

        _executor = executor;
        // The skip window starts here, not at the first submitted task.
        _startTime = TimeProvider.getCurrentTime();
    }

    /**
     * Submits given task to the executor, unless the initial synchronization delay has not yet
     * passed since creation.
     *
     * @param task task to be executed
     */
    @Override
    public void executeInBackground( Runnable task )
    {
        if ( task == null )
        {
            throw new IllegalArgumentException( "The task cannot be null" );
        }
        if ( isSynchronizationSkipped() )
        {
            LOG.debug( String.format( "Skipping synchronization for %s ms after start ",
                                      ExecutorProperties.getSynchronizationInitDelay() ) );
            return;
        }
        try
        {
            // The returned Future is discarded, so the caller gets neither the task's result nor
            // any exception it throws.
            _executor.submit( task );
        }
        catch( RejectedExecutionException e )
        {
            // A rejecting executor, for example one already shut down, loses the task with only a
            // debug log.
            LOG.debug( "Asynchronous operation has been rejected", e );
        }
    }

    private boolean isSynchronizationSkipped()
    {
        // A start of 1000 and a delay of 5000 skip tasks until the clock reads 6000 exactly.
        return _startTime + ExecutorProperties.getSynchronizationInitDelay() > TimeProvider
                .getCurrentTime();
    }
}
