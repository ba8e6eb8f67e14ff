package app.listeners;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.snackbar.Snackbar;

public final class ClickRouter implements View.OnClickListener
{
	// selects which library callback the click is forwarded to
	public final int kind;
	public final Object target;
	public final Object arg;
	
	public ClickRouter(final int kind, final Object target, final Object arg)
	{
		this.kind=kind;
		this.target=target;
		this.arg=arg;
	}
	
	@Override
	public final void onClick(final View v)
	{
		// Any kind other than 0 or 1 takes the Snackbar branch, so an unknown value never fails
		// here.
		switch(kind)
		{
			case 0:
				// target and arg must match this kind's casts; a mismatch throws
				// ClassCastException only when a click arrives.
				NavigationUI.d((NavController)target,(AppBarConfiguration)arg,v);
				return;
			
			case 1:
				NavigationUI.f((NavController)target,(AppBarConfiguration)arg,v);
				return;
			
			default:
				Snackbar.A((Snackbar)target,(View.OnClickListener)arg,v);
				return;
		}
	}
}
