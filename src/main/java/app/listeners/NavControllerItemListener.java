package app.listeners;

import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;

public  final class NavControllerItemListener implements NavigationView.OnNavigationItemSelectedListener
{
    public final NavController navController;
	
    public final boolean closeDrawer;
	
	public final NavigationView navView;
	
    /**
     * Fields are final, so each instance always forwards to the same view, controller and drawer
     * setting.
     */
    public NavControllerItemListener(final NavigationView navView, final NavController navController, final boolean closeDrawer) {
        this.navController=navController;
		this.closeDrawer=closeDrawer;
		this.navView=navView;
	}
	
	@Override
    public final boolean onNavigationItemSelected(final MenuItem item) {
        // The result goes straight back to NavigationView, where true marks the item as selected.
        return NavigationUI.c(this.navController,this.closeDrawer,navView,item);
		}
}
