/*
 * Wraps the signdatabase SQLite store, which holds one horoscope row per date and sign. Callers
 * create it with a Context, call open() before any query and close() afterwards, because db stays
 * null until open. getDb copies the matching row into public static fields and count, which
 * AlarmReceiver reads after the call returns. The table actually created is the one in
 * DatabaseHelper.onCreate, and saveRecords writes the same columns, weekday included.
 */
package com.galtetia.dad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.galtetia.dad.ui.ComboWidgetProvider;
import com.galtetia.dad.ui.DashboardWidgetProvider;
import com.galtetia.dad.ui.OverviewWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DBUserAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_USERSIGN = "usersign";
	public static final String KEY_SIGNCONTENT = "signcontent";
	public static final String KEY_LOVE = "love";
	public static final String KEY_HAPPINESS = "happy";
	public static final String KEY_WEALTH = "wealth";
	public static final String KEY_DATE = "Cdate";
	public static final String KEY_URL = "url";
	public static final String KEY_WEEKDAY = "weekday";
	
	private static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "signdatabase";
	private static final String DATABASE_TABLE = "signdetails";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Row count of the last getDb query. AlarmReceiver sends a notification only when it is above
	 * 0.
	 */
	public static int count =0;
	
	public static String SQL_SCRIPT = "CREATE TABLE " + DATABASE_TABLE +"( "+
           KEY_ROWID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
           KEY_DATE +" DATETIME,"+ KEY_LOVE + " TEXT, "+	
           KEY_HAPPINESS + " TEXT, "+
           KEY_WEALTH + " TEXT, "+
           KEY_USERSIGN + " TEXT, " + 
           KEY_SIGNCONTENT + " TEXT, "+
           KEY_URL + " TEXT" + ")";

	
	/**
	 * getDb overwrites these fields for each matched row, so after several rows they hold the last
	 * one's values.
	 */
	public static String happy = "";
	public static String wealth = "";
	public static String love = "";
	public static String usersign = "";
	public static String signcontent = "";
	public static String url = "";
	public static String date = "";
	public static String weekday = "";
					

	private static final String DATABASE_CREATE = "create table signdetails (_id integer primary key autoincrement, "
			+ "usersign text not null, signcontent text not null, love text not null, "
			+ "happy text not null, wealth text not null, date text not null );";

	
	    private Context context = null;
	    private DatabaseHelper DBHelper;
	    private SQLiteDatabase db;
		Long rowId;
	
	public DBUserAdapter(Context ctx) 	
	{ 
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * onCreate runs when the database file is first created. Raising DATABASE_VERSION triggers
	 * onUpgrade, which drops the table and recreates it empty.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{	
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{	
			// IF NOT EXISTS makes a repeated call harmless. Dates are kept as the strings callers
			// pass, such as yyyy-MM-dd.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+DATABASE_TABLE+" (_id integer primary key autoincrement,"+KEY_DATE+" DATETIME, "+KEY_LOVE+" VARCHAR, "+KEY_HAPPINESS+" VARCHAR, "
						 +KEY_WEALTH+" VARCHAR, "+KEY_USERSIGN+" VARCHAR, "+KEY_SIGNCONTENT+" VARCHAR, "+KEY_URL+" VARCHAR, "+KEY_WEEKDAY+" VARCHAR);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
			
		}
	}    
    
 
    public void open() throws SQLException 
    {
        // The first call creates the file, which runs DatabaseHelper.onCreate.
        db = DBHelper.getWritableDatabase();
    }

    public void close() 
    {
        // Closing the helper closes db; open() must be called again before any further query.
        DBHelper.close();
    }
    
    /**
     * The literal column names match the KEY_ constants. insert returns -1 when the row is
     * rejected, and a thrown exception is also mapped to -1, so callers test the result against
     * -1.
     */
    public long saveRecords( String usersign , String signcontent ,String Date ,String Love,String Happy,String Wealth ,String url,String weekday)
 	{
 	  	ContentValues values = new ContentValues();
 	  	values.put("usersign",usersign);
 	  	values.put("signcontent",signcontent);
 	  	values.put("Cdate",Date);
 	  	values.put("love",Love);
 		values.put("happy",Happy);
		values.put("wealth",Wealth);
		values.put("url",url);
		values.put("weekday",weekday);
 	  		
 		try {
 			rowId= db.insert("signdetails",null,values);	
		}
 		catch(Exception e)
 		{
 			System.out.println("exc.."+e);
 			rowId = -1L;
 		}
 		System.out.println("rowId.."+rowId);
 	   	return rowId;
 	}
    
    
    
    /**
     * Returns signcontent from the first row for the sign, or "Error in DB" when no row matches or
     * reading fails. The finally block closes both cursors, on the early return as well.
     */
    public String getSignContent(String usersign) throws SQLException 
    {
          Cursor mCursor = db.rawQuery("SELECT signcontent FROM signdetails WHERE usersign=?",
					new String[] { usersign });
          Cursor c = db.rawQuery("SELECT * FROM signdetails WHERE usersign=?",
					new String[] { String.valueOf(usersign) });
 
          
          
          if (mCursor != null)
          {
        
        	  try{
        		  System.out.println("mCursor...."+mCursor.getCount());
        		  if(mCursor.getCount()>0)
        		  {
        			  mCursor.moveToFirst();
        		
        			  return  mCursor.getString(mCursor.getColumnIndex("signcontent"));
            	
        		  }
        	  }
        	  catch(Exception e)
        	  {
        		  System.out.println("errr..."+e);
        		  
        	  }
        	  finally
        	  {
        		  mCursor.close();
        		  c.close();
        	  }

            
           
           
        }
		return "Error in DB";
       
    }
    
    /**
     * everDay and horoSign must exactly match the stored Cdate and usersign strings. AlarmReceiver
     * passes today's yyyy-MM-dd date and DateSelection.sign. Today is also compared with
     * BillingReceiver.enddate to tell whether the subscription is still running.
     */
    public void getDb(String everDay,String horoSign) {
    	Date dtt = null;
		Date end = null;
    	Calendar calendar2 = Calendar.getInstance();
		final SimpleDateFormat dateFormat1 = new SimpleDateFormat(
				"yyyy-MM-dd");
		String sDate = dateFormat1.format(calendar2.getTime());
		try {

			dtt = dateFormat1.parse(sDate);
			System.out.println("date...." + dtt);
			System.out
					.println("BillingReceiver.enddate...." + BillingReceiver.enddate);
			end = dateFormat1.parse(BillingReceiver.enddate);
			System.out.println("end...." + end);

		} catch (Exception e1) {
			e1.printStackTrace();
			System.out.println("Exception...e." + e1);
		}

		long firstday = dtt.getTime();
		long lastday = end.getTime();
		System.out.println("date..123." + firstday + "..." + lastday);

		int day = calendar2.get(Calendar.DAY_OF_WEEK);

		System.out.println("date..123." + day);
		
		Cursor c = db.rawQuery("select * from signdetails where Cdate=? and usersign =?",
				new String[] { String.valueOf(everDay), String.valueOf(horoSign) });
		System.out.println("co.."+ c.getCount());
		count  =c.getCount();
		// With no row, if any widget flag is set, all three flags are cleared and the reminder
		// toast shows only before the end date. Without widget flags, the toast always shows.
		if(count==0)
		{
			if(ComboWidgetProvider.combowid==1 || DashboardWidgetProvider.dashboardWid==1 || OverviewWidgetProvider.overviewWid==1)
			{
				ComboWidgetProvider.combowid=0;
				DashboardWidgetProvider.dashboardWid=0;
				OverviewWidgetProvider.overviewWid=0;
				
				if(firstday<=lastday)
				{
				Toast.makeText(context, "Check your astrology for current week", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(context, "Check your astrology for current week", Toast.LENGTH_LONG).show();
			}
		}
		
		else
		{
			if (c != null ) {
		        // Every matching row is visited, but only the last one's values stay in the static
		        // fields.
		        if  (c.moveToFirst()) {
		            do {
		            	
		            	happy = c.getString(c.getColumnIndex("happy"));
		            	System.out.println("happyyy.."+ happy);
		            	wealth = c.getString(c.getColumnIndex("wealth"));
		            	System.out.println("wealth.."+ wealth);
		            	love = c.getString(c.getColumnIndex("love"));
		            	System.out.println("love.."+ love);
		            	usersign = c.getString(c.getColumnIndex("usersign"));
		            	System.out.println("usersign.."+ usersign);
		            	signcontent = c.getString(c.getColumnIndex("signcontent"));
		            	System.out.println("signcontent.."+ signcontent);
		            	url = c.getString(c.getColumnIndex("url"));
		            	System.out.println("url.."+ url);
		            	date = c.getString(c.getColumnIndex("Cdate"));
		            	System.out.println("Cdate.."+ date);
		            	weekday = c.getString(c.getColumnIndex("weekday"));
		            	System.out.println("weekday.."+ weekday);

		            } while (c.moveToNext());
		        }
		        
		      
		    }
		}
		// The cursor is closed whether or not any rows matched.
		c.close();
	
	}
    
/**
 * With dates stored as yyyy-MM-dd text, string order matches date order, so this removes every row
 * dated before the given day.
 */
public void deleteData(String Date)
{
	String delete = "DELETE FROM signdetails";
	System.out.println("deleteding"+ delete);
	db.execSQL("DELETE FROM signdetails where Cdate < ?", new Object[] { String.valueOf(Date) });

	System.out.println("deleted");
}
    
    
    /**
     * Returns an open cursor over all rows for the sign, which the caller must close. It prints
     * the first row's content and happiness values, and the cursor is left one row past the first.
     */
    public Cursor getUserData(String usersign) 
    {
       
       
            Cursor UserDataCursor = db.rawQuery("SELECT * FROM signdetails WHERE usersign=?",
            		new String[] { String.valueOf(usersign) });
               
               if (UserDataCursor.moveToFirst()) {
               String content = UserDataCursor.getString(UserDataCursor.getColumnIndex("signcontent"));
               System.out.println("content"+content);
               
               String happiness = UserDataCursor.getString(UserDataCursor.getColumnIndex("happy"));
               System.out.println("happiness"+happiness);
               }

               UserDataCursor.moveToNext();
               return UserDataCursor;
 
           
        
       
    }
    
 
}
