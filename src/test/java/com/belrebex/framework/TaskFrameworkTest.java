package com.belrebex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Task;

import drive.DriveStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class TaskFrameworkTest
{
    // Built as CloudSaveSync builds it; the activity is read only once Drive itself is reached.
    private final DriveStorage storage = new DriveStorage( null, true );

    @After
    public void stop()
    {
        storage.executor.shutdownNow();
    }

    private static Task await( Task task ) throws Exception
    {
        CompletableFuture<Task> done = new CompletableFuture<>();
        task.addOnCompleteListener( done::complete );
        return done.get( 20, TimeUnit.SECONDS );
    }

    @Test
    public void chainThenWhenAllGivesBothResultsInOrderOfCompletion() throws Exception
    {
        List<Object> completed = Collections.synchronizedList( new ArrayList<>() );
        Task chain = storage.submit( () -> 2 )
                .continueWith( t -> (Integer) t.getResult() + 1 )
                .continueWithTask( t -> storage.submit( () -> (Integer) t.getResult() * 10 ) );
        chain.addOnCompleteListener( t -> completed.add( t.getResult() ) );
        await( chain );
        CountDownLatch release = new CountDownLatch( 1 );
        Task second = storage.submit( () -> release.await( 20, TimeUnit.SECONDS ) ? "second" : null );
        second.addOnCompleteListener( t -> completed.add( t.getResult() ) );

        Task all = storage.whenAll( List.of( chain, second ) );
        assertFalse( all.isComplete() );
        release.countDown();
        assertTrue( await( all ).isSuccessful() );
        assertEquals( List.of( 30, "second" ), completed );
    }

    @Test
    public void errorsLateListenersAndWhenAllOverFinishedTasks() throws Exception
    {
        // A throwing Callable: failure and complete listeners get its exception, success ones don't run.
        IllegalStateException boom = new IllegalStateException( "boom" );
        List<Object> seen = Collections.synchronizedList( new ArrayList<>() );
        List<Runnable> queued = new ArrayList<>();
        Executor later = queued::add;
        CountDownLatch hold = new CountDownLatch( 1 );
        storage.submit( () -> hold.await( 20, TimeUnit.SECONDS ) );
        Task failed = storage.submit( () -> { throw boom; } )
                .addOnSuccessListener( r -> seen.add( "success" ) )
                .addOnFailureListener( seen::add )
                .addOnCompleteListener( t -> seen.add( t.getException() ) )
                .addOnFailureListener( later, seen::add );
        hold.countDown();
        await( failed );
        // A listener given its own executor runs there, not on the thread that completed the task.
        assertEquals( List.of( boom, boom ), seen );
        assertEquals( 1, queued.size() );
        // Asked for with its exception's class, the result of a failed task throws that exception.
        assertSame( boom, assertThrows( IllegalStateException.class, () -> failed.getResult( IllegalStateException.class ) ) );

        // A throwing continueWithTask function: the task fails with its exception.
        Task followed = await( storage.submit( () -> 1 ).continueWithTask( t -> { throw boom; } ) );
        assertFalse( followed.isSuccessful() );
        assertSame( boom, followed.getException() );

        // Listeners added after completion run, and only on the executor they were given (after the one queued above).
        Task ok = await( storage.submit( () -> 5 ) );
        CallableTask canceled = new CallableTask( storage.executor, (Callable) () -> 6, 0 );
        canceled.canceled = true;
        canceled.run();
        seen.clear();
        ok.addOnSuccessListener( later, seen::add );
        ok.addOnCompleteListener( later, t -> seen.add( t.getResult() ) );
        failed.addOnFailureListener( later, seen::add );
        failed.addOnSuccessListener( later, r -> seen.add( "success" ) );
        canceled.addOnCanceledListener( later, () -> seen.add( "canceled" ) );
        assertTrue( seen.isEmpty() );
        queued.forEach( Runnable::run );
        assertEquals( List.of( boom, 5, 5, boom, "canceled" ), seen );

        // whenAll over finished tasks completes at once (also with a single task); over none, on the executor.
        Task finished = storage.whenAll( List.of( ok, failed ) );
        assertTrue( finished.isComplete() );
        assertFalse( finished.isSuccessful() );
        assertSame( boom, finished.getException() );
        assertTrue( storage.whenAll( List.of( await( storage.submit( () -> 7 ) ) ) ).isSuccessful() );
        assertTrue( await( storage.whenAll( List.of() ) ).isSuccessful() );
    }
}
