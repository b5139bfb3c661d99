/*
 * Fetches school, student, staff, gallery and notification data through CommunicationManager,
 * copies it into the local database through DatabaseManager, and downloads photos into a folder on
 * disk. Most fetch methods follow one sequence: they send the request, renameXmlObjectContainer
 * tags the first catalog entry named "Table" with a table name, and updateDatabase replaces that
 * table's rows with it and clears the catalog. The profile, diary and evaluation calls instead
 * return the tagged container without storing it. The catalog read through m_dataHandler and the
 * xmlObject field are shared by all these methods, so a request and the steps that read its reply
 * must not be interleaved with another request. The photo methods read addresses from the stored
 * tables and cache each image as "<id>.jpg", downloading only files that are not yet on disk.
 */
package com.sydabex.saplingspreschool.parentsapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

public class DataSynchronizer 
{
	Context m_context;
	DatabaseManager m_dbMgr;
	/**
	 * Holds the catalog of XmlObjectContainer entries, each named by m_xmlElement, that the
	 * methods here search after a request and clear once they are done.
	 */
	Handler m_dataHandler = new Handler();
	ConfigurationParameter m_config;
	CommunicationManager m_commMgr;
	
	/**
	 * The tables that PutDataToDatabase rewrites, in this order.
	 */
	String[] m_tableNames;
	/**
	 * Scratch field assigned by the catalog loops; after a call it refers to the last entry
	 * examined, not to a stored result.
	 */
	XmlObjectContainer xmlObject=null;
	/**
	 * Photo ids and addresses gathered by the Album pass of loadImageOfStudent, matched index for
	 * index; that method appends to both lists and never clears them.
	 */
	ArrayList<String> m_photoId = new ArrayList<String>();
	ArrayList<String> m_photourl =new ArrayList<String>();
	

	
	
	DataSynchronizer(Context context)
	{
		m_context = context;		
		m_dbMgr =  DatabaseManager.getInstance(m_context) ; 
			
		m_config = ConfigurationParameter.getInstance();
				
		m_commMgr = new CommunicationManager(m_context);	
		m_tableNames = new String[]{ "SchoolListTable" ,"SchoolBranches", "StudentInformation" ,"CommentsFromPersonalCommentTable"};
		// The database is initialized during construction, so it is ready before any request tries
		// to store data.
		m_dbMgr.initializeDatabase();
	}

	public  String   DS_GetAllSchoolName()
	{
		String strResponse="";
		try 
		{
			strResponse =m_commMgr.GetAllSchoolName();
			// Only the "Table" entry is tagged SchoolListTable, yet PutDataToDatabase empties all
			// four tables in m_tableNames, so branch, student and comment rows are dropped unless
			// the catalog also holds entries by those names.
			renameXmlObjectContainer("SchoolListTable");
			PutDataToDatabase();
			
			
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// A failure yields "", the same value an empty reply would give.
			strResponse = "";
		}
		return strResponse;
	}
	
	public void DS_GetAllBranches(String schoolId)
	{
		
		try 
		{
			m_commMgr.GetAllBranches(schoolId);
			renameXmlObjectContainer("SchoolBranches");
			
			updateDatabase( "SchoolBranches");
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
			
	}
	
	  public XmlObjectContainer  DS_GetStudentProfile(String schoolid, String branchid,String yearid, String studentid)	
	  {
		
		  XmlObjectContainer xmlContainer=null;
		  try
		  {
			  m_commMgr.StudentProfileInfo( schoolid,  branchid, yearid,  studentid);
			  // The container is returned to the caller and not written to StudentInformation;
			  // clearing the catalog afterwards means later calls cannot find it there.
			  renameXmlObjectContainer("StudentInformation");
			  for (int j = 0; j < m_dataHandler.getObjectCatalogSize() ; j++) 
			   {
				  xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
				  if (xmlObject.m_xmlElement.equals("StudentInformation")) 
				  {
					  xmlContainer=xmlObject;
					  break;
				  } 
			   }
			  Log.i("synchronizeAllData",  "StudentInformation"+ " finished");
			  m_dataHandler.m_objectCatalog.clear();
		  }
		  catch(Exception e)
		  {
			  
			  e.printStackTrace();
		  }
		return xmlContainer;
		  
	  }
	
    public void DS_GetStudentAttendance(String schoolid, String branchid,String yearid, String studentid,String currentDate, String lastDate)
    {
    	
         try
         {	 
        	 // lastDate is passed before currentDate here, the reverse of the order used by the
        	 // other date-range requests in this class.
        	 m_commMgr.StudentAttendanceInfo( schoolid, branchid, yearid,studentid, lastDate, currentDate);
			 renameXmlObjectContainer("StudentAttendance");
			 updateDatabase( "StudentAttendance");
	
         }		  
             
        catch(Exception e)
        {
		  e.printStackTrace();
        }
       
	}
    
    public XmlObjectContainer DS_GetStudentDiary(String schoolid, String branchid,String yearid, String studentid,String currentDate, String lastDate)
    {
   	 
  	 boolean dataFound = false;
  	 XmlObjectContainer xmlContainer=null;
     try
     {
    	 m_commMgr.StudentDiaryInfo( schoolid, branchid, yearid,studentid, currentDate, lastDate);
		 renameXmlObjectContainer("StudentDiaryInformation");
		
		 for (int j = 0; j < m_dataHandler.getObjectCatalogSize() ; j++) 
		 {
			 xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
			 if (xmlObject.m_xmlElement.equals("StudentDiaryInformation")) 
			 {
				 dataFound = true;
				 xmlContainer=xmlObject;
				 break;
			 } 
		 }
		 // The unbraced if covers only the log line, so the log is written only when nothing
		 // matched; the catalog is cleared either way.
		 if(!dataFound)
		 Log.i("synchronizeAllData",  "StudentDiaryInformation"+ " finished");
		 m_dataHandler.m_objectCatalog.clear();
	
     }		  
         
    catch(Exception e)
    {
	  e.printStackTrace();
    }
   return xmlContainer;
	
    }
    
    public void DS_GetStudentPersonalComments(String schoolid, String branchid,String yearid, String studentid,String currentDate, String lastDate)
    {
    	
         try
         {
        	 m_commMgr.StudentPersonalComment( schoolid,  branchid,  yearid,  studentid,  currentDate,  lastDate);
			 renameXmlObjectContainer("StudentPersonalComments");
			 updateDatabase( "StudentPersonalComments");
	
         }		  
             
        catch(Exception e)
        {
		  e.printStackTrace();
        }
	}

    public void DS_GetEvents(String schoolid, String branchid,String yearid, String studentid,String currentDate, String lastDate)
    {
    	
         try
         {
        	 m_commMgr.StudentEvent(schoolid,branchid, yearid,studentid, currentDate, lastDate);
			 renameXmlObjectContainer("NewsAndEvent");
			 updateDatabase( "NewsAndEvent");
         }		  
             
        catch(Exception e)
        {
		  e.printStackTrace();
        }
       
	}
    public XmlObjectContainer  DS_GetStudentEvaluation(String schoolid, String branchid,String yearid, String studentid)	 
    {
    	
	   boolean dataFound = false;
	   XmlObjectContainer xmlContainer=null;
	   try
	   {
		   m_commMgr.StudentEvaluation( schoolid,  branchid,  yearid,  studentid);
		   // Handled like the diary: the matching container is returned and nothing is stored.
		   renameXmlObjectContainer("StudentEvaluation");
		   for (int j = 0; j < m_dataHandler.getObjectCatalogSize() ; j++)
		   {
			   xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
			   if (xmlObject.m_xmlElement.equals("StudentEvaluation")) 
			   {
				   dataFound = true;
				   xmlContainer=xmlObject;
				   break;
			   } 
		   }
		   if(!dataFound)
		   Log.i("synchronizeAllData",  "StudentEvaluation"+ " finished");
		   m_dataHandler.m_objectCatalog.clear();
       }
	   catch(Exception e)
	   {
		   
		  e.printStackTrace();
	   }
	return xmlContainer;
       
    }
    
    public void DS_GetStudentAlert(String schoolid, String branchid,String yearid, String studentid,String currentDate,  String lastDate)	
    {
    	
         try
         {
        	m_commMgr.StudentAlerts(schoolid,branchid, yearid,studentid, currentDate, lastDate);
			renameXmlObjectContainer("AlertList");
			updateDatabase( "AlertList");
         }		  
             
        catch(Exception e)
        {
		  e.printStackTrace();
        }
       
		  
	}
    public String   DS_CommentsFromPersonalComment(String schoolid, String branchid,String yearid, String staffid, String comentid)
    {
    	String  strResponce="";	
   	 	try
         {
    		
    		// Returns the raw reply and also stores the parsed rows, replacing the table's earlier
    		// contents.
    		strResponce=m_commMgr.GetCommentsFromPersonalComment(schoolid,branchid, yearid,staffid,comentid);
    		renameXmlObjectContainer("CommentsFromPersonalCommentTable");
    		updateDatabase( "CommentsFromPersonalCommentTable");
         }		  
             
        catch(Exception e)
        {
		  e.printStackTrace();
        }
   	 return strResponce;
	}
    
    public  String  DS_PostCommentReplay(String schoolid, String branchid,String yearid,String staffid,String comentid,String studentid, String strComment)
    {
    	String  strResponce="";	
    	try
        {
   		
	   		// Posting only; nothing is stored locally and "" is returned if the call throws.
	   		strResponce=m_commMgr.PostCommentsReply( schoolid,  branchid, yearid,  staffid, comentid, studentid,  strComment);
  	  	}		  
            
       catch(Exception e)
       {
		  e.printStackTrace();
       }
	  
	  return strResponce;
     }
      
      public String  DS_postStudentFeedback(String parentName, String schoolid, String branchid,String yearid,String studentid,String staffId,String comment)
      {
    	  String  strResponce="";
    	  try
          {
     		
  	   		strResponce=m_commMgr.postFeedback( parentName,schoolid, branchid, yearid,studentid, staffId, comment);
    	  	}		  
              
         catch(Exception e)
         {
  		  e.printStackTrace();
         }
    	  return strResponce;
      }
      

   	  public String  DS_postFile(  String parentname , String schoolid, String branchid,String yearid , String studentid,String staffid ,String comment,String imageUrl)
      {
		  String req="";
    	  try
          {
			   // Returns whatever sendFile reports, or "" if it throws.
			   req= m_commMgr.sendFile(parentname,schoolid, branchid, yearid,studentid, staffid ,comment,imageUrl);
    	  	}		  
              
         catch(Exception e)
         {
  		  e.printStackTrace();
         }
    	  return req;
      }
      
 	  public void  DS_getStudentAllocatedTeacher(String schoolid, String branchid,String yearid , String studentid)
      {
    	try
        {
    		m_commMgr.StudentAllocatedTeacher(schoolid,branchid, yearid,studentid);
    		renameXmlObjectContainer("StudentAllocatedTeacher");
    		updateDatabase( "StudentAllocatedTeacher");
          
        }
    	
    	catch(Exception e)
        {
		  e.printStackTrace();
        }
 	}
 	
 	  public void  DS_getAllStaffList(String schoolid, String branchid,String yearid)
      {
    	try
        {
    		m_commMgr.getAllStaffList(schoolid, branchid, yearid);
    		renameXmlObjectContainer("AllStaffList");
    		updateDatabase( "AllStaffList");
          
        }
    	
    	catch(Exception e)
        {
		  e.printStackTrace();
        }
 	}
 	  
 	  public void DS_GetNotificationCount(String schoolid, String studentid,String branchid,String yearid)
 	  {
 		 try
 	        {
 	    		m_commMgr.GetNotificationCount(schoolid, studentid, branchid, yearid);
 	    		renameXmlObjectContainer("NotificationCount");
 	    		updateDatabase( "NotificationCount");
 	          
 	        }
 	    	
 	    	catch(Exception e)
 	        {
 			  e.printStackTrace();
 	        }
 		  
 	  }
 	  public void DS_ClearNotificationCount(String schoolid, String studentid,String branchid,String yearid, String modulename)
 	  {
 		 try
 	        {
 	    		// Only the server is told; no local table or catalog entry is touched.
 	    		m_commMgr.ClearNotificationCount(schoolid, studentid, branchid, yearid, modulename);
 	    		
 	          
 	        }
 	    	
 	    	catch(Exception e)
 	        {
 			  e.printStackTrace();
 	        }
 		  
 	  }
 	  public String DS_postStudentAbsentee(String parentName, String schoolid, String branchid,String yearid,String studentid,String staffId,String comment)
	  {
		  String response="";
		 
		  try
         {
    		
	   		response=m_commMgr.postAbsentee(parentName,schoolid, branchid,yearid,studentid, staffId, comment);
			 
	   		// The reply is logged at error level even when the call succeeds.
	   		Log.e("response in ds", "response:"+response);
	   	  	}		  
             
        catch(Exception e)
        {
 		  e.printStackTrace();
        }
		  
		  return response;
	  }
	  
 	  public void  DS_GetStudentTimetable(String schoolid, String branchid,String yearid , String studentid)
      {
    	try
        {
    		m_commMgr.StudentTimetable(schoolid,branchid, yearid,studentid);
    		renameXmlObjectContainer("TimeTable");
    		updateDatabase( "TimeTable");
        }
    	
    	catch(Exception e)
        {
		  e.printStackTrace();
        }
 	}
 	
 	public void DS_GetGallaryCategory(String schoolid, String branchid,String yearid)
    {
    	try
        {
    		m_commMgr.GetGallaryCategory(schoolid,branchid, yearid);
    		renameXmlObjectContainer("GalleryCategory");
    		updateDatabase( "GalleryCategory");
        }
    	
    	catch(Exception e)
        {
		  e.printStackTrace();
        }
 	}
 	
 	public void DS_GetAlbumByCategoryID(String schoolid, String branchid,String yearid,String gallerycatid)
    {
    	try
        {
    		m_commMgr.GetAlbumByCategoryID(schoolid,branchid, yearid,gallerycatid);
    		renameXmlObjectContainer("AlbumCategory");
    		updateDatabase( "AlbumCategory");
        }
    	
    	catch(Exception e)
        {
		  e.printStackTrace();
        }
 	}
 	
 	public void DS_GetAlbumPhotos(String schoolid, String branchid,String yearid,String albumid)
    {
    	try
        {
    		m_commMgr.GetAlbumPhotos(schoolid,branchid, yearid,albumid);
    		renameXmlObjectContainer("PhotosList");
    		updateDatabase("PhotosList");
        }
    	
    	catch(Exception e)
        {
		  e.printStackTrace();
        }
 	}
 	
 	
 	
 	public void DS_GetAlbumPhotosByID(String schoolid, String studentclassid,String studentid)
    {
    	try
        {
    		// Both album requests write PhotosList, so each call replaces the rows left by the
    		// other.
    		m_commMgr.GetAlbumPhotosByID(schoolid,studentclassid,studentid);
    		renameXmlObjectContainer("PhotosList");
    		updateDatabase("PhotosList");
        }
    	
    	catch(Exception e)
        {
		  e.printStackTrace();
        }
 	}
 	
 	
 	public void DS_GetStudentMealCalender(String schoolid, String branchid,String yearid,String studentid)
    {
    	try
        {
    		m_commMgr.StudentMealCalender(schoolid,branchid, yearid,studentid);
    		renameXmlObjectContainer("MealCalender");
    		updateDatabase("MealCalender");
        }
    	
    	catch(Exception e)
        {
		  e.printStackTrace();
        }
 	}
 	
 	public void DS_getAdminStaffList(String schoolid, String branchid,String yearid)
    {
    	try
        {
    		m_commMgr.getAdminStaffList(schoolid,branchid, yearid);
    		renameXmlObjectContainer("AdminStaffList");
    		updateDatabase("AdminStaffList");
        }
    	
    	catch(Exception e)
        {
		  e.printStackTrace();
        }
 	}
 	

	/**
	 * Renames only the first entry called "Table". For example, with two "Table" entries and
	 * tableName "TimeTable", the second keeps its name and is discarded when updateDatabase clears
	 * the catalog. If no entry matches, nothing is renamed and the following updateDatabase leaves
	 * the table empty.
	 */
	private void renameXmlObjectContainer(String tableName)
	{
		for (int j = 0; j < m_dataHandler.getObjectCatalogSize() ; j++) 
		{
			if (m_dataHandler.getObjectFromCatalogAtGivenIndex(j).m_xmlElement.equals("Table")) 
			{					
				m_dataHandler.getObjectFromCatalogAtGivenIndex(j).m_xmlElement = tableName;
				break;
			}
		}
	}
	
	// to get all data collected so far from xml from clients and fill them into db by calling updatedatabase
	public void PutDataToDatabase()
	{
		// Each table is emptied before the search, so a table with no matching entry ends up with
		// no rows, and only the first matching entry is stored.
		for (int i = 0; i < m_tableNames.length; i++) {
			boolean dataFound = false;
			m_dbMgr.deleteDataFromTable(m_tableNames[i]);

			for (int j = 0; j < m_dataHandler.getObjectCatalogSize() ; j++) 
			{
				xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
				if (xmlObject.m_xmlElement.equals(m_tableNames[i])) 
				{
					dataFound = true;		
					m_dbMgr.deleteDataFromTable(m_tableNames[i]);

					m_dbMgr.updateDatabase(m_tableNames[i], xmlObject);
							
					break;
				} 
			}
			if(!dataFound)
				m_dbMgr.deleteDataFromTable(m_tableNames[i]);
		}
		// The catalog is cleared once, after all four tables have been handled.
		m_dataHandler.m_objectCatalog.clear();
	}
	
	/**
	 * Replaces one table's rows with the first catalog entry of the same name. For example,
	 * updateDatabase("AlertList") with no "AlertList" entry leaves AlertList empty and still logs
	 * "AlertList finished"; the catalog is cleared in both cases.
	 */
	public void updateDatabase(String tableName) 
	{
        boolean dataFound = false;
			m_dbMgr.deleteDataFromTable(tableName);

			for (int j = 0; j < m_dataHandler.getObjectCatalogSize() ; j++) 
			{
				xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
				if (xmlObject.m_xmlElement.equals(tableName)) 
				{
					dataFound = true;		
					m_dbMgr.deleteDataFromTable(tableName);
					m_dbMgr.updateDatabase(tableName, xmlObject);
							
					break;
				} 
			}
			if(!dataFound)
				m_dbMgr.deleteDataFromTable(tableName);
			Log.i("synchronizeAllData",  tableName+ " finished");
			m_dataHandler.m_objectCatalog.clear();
	}
	

	
	public void printXmlObjectContainer()
	{
		for (int j = 0; j < m_dataHandler.getObjectCatalogSize() ; j++) 
		{
			xmlObject = m_dataHandler.getObjectFromCatalogAtGivenIndex(j);
			for(int i = 0; i < xmlObject.ObjectsArray.size(); i++)
			{
				LinkedHashMap<String, String> hashMap = xmlObject.ObjectsArray.get(i);
				Iterator<Map.Entry<String, String>> itrator = hashMap.entrySet().iterator();
				
				while (itrator.hasNext())
				{
					Map.Entry<String, String> mapEntry = itrator.next();
					String key = mapEntry.getKey();
					String value = mapEntry.getValue();
					
				}
			}
				
		}
}
	/**
	 * Returns the photoname of the first AllStaffList row for this staff id, falling back to
	 * AdminStaffList, or "" if neither table has a row. The database is opened here and closed
	 * before returning.
	 */
	public String GetStaffURL(String staffid)
	{
		String photourl="";
		String query ;
		Log.e("staff id", staffid); 
		
		query = "SELECT photoname FROM AllStaffList WHERE staffid=?";
		String[] selectionArgs = {staffid};
		m_dbMgr.openWritableDataBase();
		Cursor cursor = m_dbMgr.m_database.rawQuery(query, selectionArgs);
		Log.e("cursor count", ""+cursor.getCount());
		if(cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			Log.e("in first if", "url"+cursor.getString(0));
			photourl=cursor.getString(0);
			Log.e("photourl",photourl);
			cursor.moveToNext();
		}
		else if(photourl.equals(""))
		{
			query = "SELECT photoname FROM AdminStaffList WHERE staffid=?";
			cursor.close();
			cursor = m_dbMgr.m_database.rawQuery(query, selectionArgs);
			if(cursor.getCount() != 0)
			{
				cursor.moveToFirst();
				Log.e("in second if", "url"+cursor.getString(0));
				photourl=cursor.getString(0);
				Log.e("photourl",photourl);
				cursor.moveToNext();
			}
		}
		Log.e("photourl","url"+photourl);
		cursor.close();
		m_dbMgr.close();
		
		return photourl;
	}
	
	/**
	 * studentId selects the mode: "Staff" downloads every staff and admin staff photo, "Album"
	 * downloads every PhotosList photo, and any other value downloads the first StudentInformation
	 * photo and saves it as "<studentId>.jpg". Returns the Uri of the last photo handled, or null
	 * if none was handled.
	 */
	public  Uri loadImageOfStudent(String studentId,String photo_path) 
	{
		Uri photoUri= null;
		 String query = "";
		if(studentId.equalsIgnoreCase("Staff"))
			query = "SELECT staffid, photoname FROM AllStaffList";
		else if (studentId.equalsIgnoreCase("Album"))
			query = "SELECT photoid, PhotoUrl FROM PhotosList";
		else
			query = "SELECT photoname FROM StudentInformation";
		
		m_dbMgr.openWritableDataBase();
		Cursor cursor = m_dbMgr.getData(query);
		String photourl="";
		// With no regular staff the admin staff rows take their place; the admin pass at their
		// last row then finds those photos cached.
		if(cursor.getCount() == 0 && studentId.equalsIgnoreCase("Staff"))
		{
			cursor.close();
			cursor = m_dbMgr.getData("SELECT staffid, photoname FROM AdminStaffList");
		}
		if(cursor.getCount() != 0)
		{
			
			cursor.moveToFirst();
			
		
			// Every staff row's photo is saved under its staffid; rows with an empty photoname are
			// skipped.
			if(studentId.equalsIgnoreCase("Staff"))
			{
				for ( int i = 0; i < cursor.getCount() ; i++) 
				{
					//get staff photos
					String staffid = cursor.getString(0);
					photourl=cursor.getString(1);
					Log.e("photourl",photourl);
					if(!photourl.equalsIgnoreCase(""))
						photoUri  = DownloadPhotoFromUrl(photourl,staffid,photo_path);
			
					// At the last staff row the admin staff photos are processed in the same way,
					// and the method returns from inside this loop with the last Uri.
					if(cursor.isLast())
					{
						query = "SELECT staffid, photoname FROM AdminStaffList";
						cursor.close();
						m_dbMgr.openWritableDataBase();
						cursor = m_dbMgr.getData(query);
				
						
						if(cursor.getCount() != 0)
						{
							cursor.moveToFirst();
							//get admin staff photos
							for ( int j = 0; j < cursor.getCount() ; j++) 
							{
								staffid = cursor.getString(0);
								photourl=cursor.getString(1);
								if(!photourl.equalsIgnoreCase(""))
									photoUri  = DownloadPhotoFromUrl(photourl,staffid,photo_path);
								
								if(cursor.isLast())
								{
									break;
								}
								else
									cursor.moveToNext();
							}
						}
						cursor.close();
						m_dbMgr.close();
						
						return photoUri;
					}
					else
						cursor.moveToNext();
				}
				cursor.close();
			
			}
			else if(studentId.equalsIgnoreCase("Album"))
			{
				for ( int i = 0; i < cursor.getCount() ; i++) 
				{
					// Each row is copied into the field lists first, so the cursor and database
					// can be closed before any network download starts.
					m_photoId.add(cursor.getString(0));
					m_photourl.add(cursor.getString(1));

					if(cursor.isLast())
					{
						cursor.close();
						m_dbMgr.close();
						//get  photos
						for ( int j = 0; j < m_photoId.size() ; j++) 
						{
							String id = m_photoId.get(j);
							// PhotoUrl holds "address,flag"; the address is downloaded.
							photourl = m_photourl.get(j).split(",")[0];
							if(!photourl.equalsIgnoreCase(""))
								photoUri  = DownloadPhotoFromUrl(photourl,id,photo_path);
						}
						cursor.close();
						m_dbMgr.close();
						return photoUri;
					}
					else
						cursor.moveToNext();

				}
				cursor.close();
			}
			
			else
			{
			
				// Only the first StudentInformation row is used, whatever the table holds.
				photourl=cursor.getString(0);
				if(!photourl.equalsIgnoreCase(""))
				{
					photoUri  = DownloadPhotoFromUrl(photourl,studentId,photo_path);
	
				}
			}
		}
		cursor.close();
		m_dbMgr.close();
		return photoUri;
	}
	
	/**
	 * Builds one PhotoInfo for each PhotosList row by splitting the stored "address,flag" value.
	 */
	public ArrayList<PhotoInfo> GetAlbumPhotos()
	{
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		
		String query = "SELECT PhotoUrl,title,photoid FROM PhotosList";
		m_dbMgr.openWritableDataBase();
		Cursor cursor = m_dbMgr.getData(query);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) 
		{
			PhotoInfo pi = new PhotoInfo();
			pi.tile = cursor.getString(1);
			pi.photoID = cursor.getString(2);
			
			String[] arr = cursor.getString(0).split(",");
			
			pi.PhotoUrl = arr[0];
			// For example, "a.jpg, True" splits into "a.jpg" and " True"; the flag is trimmed and
			// lowercased to "true", giving isLiked true. Any other text gives false.
			pi.isLiked = Boolean.parseBoolean(arr[1].trim().toLowerCase(Locale.ENGLISH));
			
			photos.add(pi);
			cursor.moveToNext();
		}
		cursor.close();
		m_dbMgr.close();
		return photos;
	}
	
	
	/**
	 * The given value replaces the whole PhotoUrl column, so it must keep the "address,flag" form
	 * that GetAlbumPhotos and loadImageOfStudent split.
	 */
	public void updateLike(String photoID, String photoURL)
	{
		m_dbMgr.openWritableDataBase();
		ContentValues values = new ContentValues();
		values.put("PhotoUrl", photoURL);
		String whereClause = "photoid=?";
		String[] whereArgs = {photoID};
		m_dbMgr.m_database.update("PhotosList", values, whereClause, whereArgs);
		
		
		m_dbMgr.close();
	}
	
	
	
	/**
	 * Saves the image at photourl as "<studentId>.jpg" inside photo_path and returns its path as a
	 * Uri, or null on failure. For example, photo_path "photos" and id "12" give the Uri
	 * "photos/12.jpg".
	 */
	public Uri DownloadPhotoFromUrl(String photourl,String studentId,String photo_path)
	{
		Uri photoUri= null;
		try 
		{
			
			File ImageDir = new File(photo_path);
			if(!(ImageDir.exists()))
			{
				// mkdir creates only the last folder; if a parent folder is missing, createNewFile
				// below throws, the IOException is caught and null is returned.
				ImageDir.mkdir();
			}
			// A malformed address throws MalformedURLException, which is an IOException, so the
			// outer catch returns null before any file is created.
			URL url = new URL(photourl);
			File file = new File(ImageDir, studentId + ".jpg");
			
			if (!file.exists()) 
			{ 
				try
			    {
				   // The file is created before the download. If the download fails, it is deleted
				   // again, so a later call downloads anew.
				   file.createNewFile();
			    
				   URLConnection ucon = url.openConnection();
				   InputStream is = ucon.getInputStream();
				   ByteArrayBuffer baf = new ByteArrayBuffer(50);
				   int current = 0;
				   // Reads one byte at a time into a growable buffer, so the whole image is held
				   // in memory before it is written. Both streams are closed, also on a failure.
				   try (BufferedInputStream bis = new BufferedInputStream(is))
				   {
					   while ((current = bis.read()) != -1)
					   {
						   baf.append((byte) current);
					   }
				   }
				   try (FileOutputStream fos = new FileOutputStream(file))
				   {
					   fos.write(baf.toByteArray());
				   }
				   // Set only after the bytes are written, so a failed download leaves photoUri
				   // null.
				   photoUri = Uri.parse(ImageDir + "/" + studentId + ".jpg");
				}
			    catch (MalformedURLException e) 
				{
					e.printStackTrace();
				}
			    catch (IOException e)
				{
					file.delete();
					e.printStackTrace();
				}
			 }
			else
			 {
				// photo was already downloaded earlier
				photoUri = Uri.parse(ImageDir + "/" + studentId + ".jpg");
			 }

		}
		catch (IOException e) 
		{e.printStackTrace();}
		return photoUri;
	}
	
	
	/**
	 * Never touches the network: returns the cached "<staffId>.jpg" Uri if that file exists, or
	 * null otherwise.
	 */
	public Uri DownloadPhotoFromId(String staffId, String photo_path)
	{
		Uri photoUri= null;
		File ImageDir = new File(photo_path);
		if(ImageDir.exists())
		{
			File file = new File(ImageDir, staffId + ".jpg");
			
			if (file.exists()) 
				photoUri = Uri.parse(ImageDir + "/" + staffId + ".jpg");
		}
		
		return photoUri;
	}
}
