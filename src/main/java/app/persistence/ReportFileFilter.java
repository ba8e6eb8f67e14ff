package app.persistence;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFileFilter implements FilenameFilter
{
	// selects which report file name check is applied
	public final int kind;
	
	public ReportFileFilter(final int kind)
	{
		this.kind=kind;
		}
		
	@Override
	public final boolean accept(final File file,final String name)
	{
		// Only kind 0 selects the first check; any other value uses the second.
		switch(kind)
		{
			case 0:
			return CrashlyticsReportPersistence.a(file,name);
			
			default:
			return CrashlyticsReportPersistence.b(file,name);
		}
		}
}
