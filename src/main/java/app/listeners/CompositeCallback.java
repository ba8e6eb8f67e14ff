package app.listeners;

import android.view.MenuItem;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;
import androidx.privacysandbox.ads.adservices.java.internal.CoroutineAdapterKt;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.material.navigation.NavigationView;

import java.util.Map;

import kotlinx.coroutines.Deferred;

/**
 * One class serves three interfaces; each casts source and arg differently, so an instance only
 * works through the interface its arguments suit.
 */
public final class CompositeCallback implements NavigationView.OnNavigationItemSelectedListener,CallbackToFutureAdapter.Resolver,SynchronizationGuard.CriticalSection
{
	// selects which Uploader operation execute() runs
	public final int kind;
	public final Object source;
	public final Object arg;
	
	public CompositeCallback(final int kind, final Object source, final Object arg)
	{
		this.kind=kind;
		this.source=source;
		this.arg=arg;
	}
	
	@Override
	public final Object attachCompleter(final CallbackToFutureAdapter.Completer p)
	{
		// kind is ignored here; source must be a Deferred.
		return CoroutineAdapterKt.a((Deferred)source, arg, p);
		}
		
	@Override
	public final Object execute()
	{
		// Only kind 2 takes the Iterable path; every other value, including 0 and 1, takes the Map
		// path.
		switch(kind)
			{
			case 2:
			return Uploader.e(( Uploader)source,(Iterable)arg);
			
			default:
			return Uploader.h((Uploader)source,(Map)arg);
			}
			}
	
	@Override
    public final boolean onNavigationItemSelected(final MenuItem item)
    {
        return NavigationUI.a((NavController)source,(NavigationView)arg,item);
 }
}
