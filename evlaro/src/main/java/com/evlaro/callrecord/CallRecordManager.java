/*
 * Builds call-record beans from audio files kept in one folder per callee under
 * AppConfig.recordsRoot. Each file name supplies the call ID, a time in epoch milliseconds and the
 * caller, and the file size gives an estimated duration. Every listing path, whether plain, by
 * date range or the full listing, walks folders with listFiles, splits each name with
 * splitFileName, gets seconds from getAudioDuration and formats them with
 * AppSettings.formatDuration before filling a bean. searchCallRecords picks one of these paths
 * from which arguments it is given. The class also deletes files by path and filters contacts from
 * ContactStore by name.
 */
package com.evlaro.callrecord;

import com.evlaro.beans.CallRecordBean;
import com.evlaro.beans.CallRecordDetailBean;
import com.evlaro.contacts.ContactStore;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**Manages call records stored as audio files in per-callee folders under the records root*/
public class CallRecordManager 
{
    /**
     * Static, so it is shared by every instance and grows by one for each file that
     * listRecordsWithFileNames reads; getRecordCount returns it and nothing in this class resets
     * it.
     */
    private static int recordCount=0;
    
    public CallRecordManager(){}
    
    
    /**List view functionalities*/
    
    public ArrayList listCalleeRecords(String calleeName)
    {
        // Returns null when the callee folder does not exist and an empty list when it has no
        // files. Each file name is expected as callID_epochMillis_caller plus a four-character
        // extension such as ".wav". Paths are built and cut with File.separator.
        String fileSep=File.separator;
        String calleeFolder=AppConfig.recordsRoot+fileSep+calleeName;
        
        File calleeFile=new File(calleeFolder);
        File[] fileNames=null;
        String[] fileProperties=null;
        AppSettings apsettings=new AppSettings();
        ArrayList recordsList=new ArrayList();
        if(calleeFile.exists())
        {
            fileNames=calleeFile.listFiles();
            CallRecordDetailBean callRecordBean=null;
            for(int i=0;i<fileNames.length;i++)
            {
                
                callRecordBean=new CallRecordDetailBean();
                // The file name is split on "_" into call ID, time and caller. Part 0 then holds
                // the folder path plus the call ID.
                fileProperties=splitFileName(fileNames[i].toString());
                
                // getAudioDuration returns whole seconds as a float, which is cast back to long
                // before formatting; for example, a 320000-byte ".wav" gives 10 seconds.
                long dur=(long)getAudioDuration(fileNames[i].toString());
                String duration=apsettings.formatDuration(dur);
                
                int index=fileProperties[0].lastIndexOf(fileSep);
                
                // If there is no separator, lastIndexOf gives -1 and substring(0) keeps the whole
                // part.
                String callID=fileProperties[0].substring(index+1);
               
                // Part 1 must be decimal digits. A name with no "_" leaves fewer than two parts,
                // so this index throws ArrayIndexOutOfBoundsException, and non-numeric text throws
                // NumberFormatException; either one ends the whole listing.
                long createdOn=Long.parseLong(fileProperties[1]);
                Date fileDate=new Date(createdOn);
                
                callRecordBean.setCallID(callID);
                callRecordBean.setReceivedTime(fileDate.toString());
                // The last four characters of part 2 are dropped as the extension, so "bob.wav"
                // gives "bob". A part shorter than four characters makes substring throw.
                callRecordBean.setCallerName((fileProperties[2].substring(0,fileProperties[2].length()-4)));
                callRecordBean.setCalleeName(calleeName);
                callRecordBean.setDuration(duration);
                recordsList.add(callRecordBean);
               }
        }else
        {
            return null;
        }
        
        return recordsList;
    }
    
    
    /**Searches for records that statisfy the parameters of the search*/
    public ArrayList<CallRecordDetailBean> searchCallRecords(String calleeName,Date beginDate, Date endDate)
    {
     ArrayList<CallRecordDetailBean> searchResultsList;
     
     // A name with no dates gives the plain listing, which is null when the folder is missing. An
     // empty name with both dates searches every callee. Any other mix goes to the per-callee
     // range search, which calls toString on both dates. calleeName must not be null, since equals
     // is called on it first.
     if(!calleeName.equals("")&&calleeName.length()>0&&beginDate==null&&endDate==null)   
     {
            searchResultsList=listCalleeRecords(calleeName);
       }else if(calleeName.equals("")&&beginDate!=null&&endDate!=null)
        {
            // The dates travel as Date.toString text and are parsed back in the helper, so
            // anything below one second is lost: a begin time of 10:00:00.750 becomes
            // 10:00:00.000.
            searchResultsList=findRecordsInDateRange(beginDate.toString(),endDate.toString());
       }else  
        {
            searchResultsList=findCalleeRecordsInDateRange(calleeName, beginDate.toString(), endDate.toString());
       }
     
     return searchResultsList;
    }
    
    
    private ArrayList<CallRecordDetailBean> findRecordsInDateRange(String beginDateString, String endDateString)
    {
        // The pattern follows the layout that Date.toString produces, which is the form
        // searchCallRecords passes in.
        DateFormat df=new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
        Date beginDate=null;
        Date endDate=null;
        AppSettings apsettings=new AppSettings();
        try{
        beginDate=df.parse(beginDateString);
        endDate=df.parse(endDateString);
    }catch(Exception e){
        
    }
       long beginMilliseconds=beginDate.getTime();
       long endMilliseconds=endDate.getTime();
       
       File calleeFile=null;
       File[] calleeFiles=null;
       ArrayList<CallRecordDetailBean> callsArrayList=new ArrayList();
       // Every folder under the root is treated as a callee folder.
       String[] calleeNames=listDirectoryNames();
       String calleeName=null;
       
       
       String[] fileProperties=null;
       String fileSep=File.separator;
       
       for(int i=0;i<calleeNames.length;i++)
       {
           calleeName=calleeNames[i];
           calleeFile=new File(AppConfig.recordsRoot+fileSep+calleeName);
           
           
           // Names come from listDirectoryNames, so each folder normally exists; the check only
           // guards against a folder removed between the two listings.
           if(calleeFile.exists())
           {
               calleeFiles=calleeFile.listFiles();
               
               for(int j=0;j<calleeFiles.length;j++)
               {
                   fileProperties=splitFileName(calleeFiles[j].toString());
                   long dur=(long)getAudioDuration(calleeFiles[j].toString());
                   String duration=apsettings.formatDuration(dur);
                   
                   int index=fileProperties[0].lastIndexOf(fileSep);
                   
                   String callID=fileProperties[0].substring(index+1);
                   
                   long createdOn=Long.parseLong(fileProperties[1]);
                   Date fileDate=new Date(createdOn);

                   // Both ends are inclusive, so with begin 1000 and end 2000 the files stamped
                   // 1000 and 2000 both match. The duration is still computed for files that fall
                   // outside the range.
                   if(createdOn>=beginMilliseconds&&createdOn<=endMilliseconds)
                   {
                       CallRecordDetailBean callRecordBean=new CallRecordDetailBean();
		       callRecordBean.setCallID(callID);
		       callRecordBean.setReceivedTime(fileDate.toString());
		       callRecordBean.setCallerName((fileProperties[2].substring(0,fileProperties[2].length()-4)));
                       // The callee is the folder name, because the file name holds only the
                       // caller.
                       callRecordBean.setCalleeName(calleeNames[i]);
		       callRecordBean.setDuration(duration);
                       callsArrayList.add(callRecordBean);
                   }
                   
               }
           }
        }
       
        return callsArrayList;
    }
    
    
    /**
     * Filters one callee folder the same way findRecordsInDateRange filters all of them. Unlike
     * listCalleeRecords, a missing folder gives an empty list here, not null.
     */
    private ArrayList<CallRecordDetailBean> findCalleeRecordsInDateRange(String calleeName,String beginDateString, String endDateString)
    {
        ArrayList<CallRecordDetailBean> callsArrayList=new ArrayList();
        DateFormat df=new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
        Date beginDate=null;
        Date endDate=null;
        String[] fileProperties=null;
        AppSettings apsettings=new AppSettings();
        try{
        beginDate=df.parse(beginDateString);
        endDate=df.parse(endDateString);
    }catch(Exception e){
        
    }
       long beginMilliseconds=beginDate.getTime();
       long endMilliseconds=endDate.getTime();
       
       String fileSep=File.separator;
       
       String calleeFolder=AppConfig.recordsRoot+fileSep+calleeName;
       
       File calleeFile=new File(calleeFolder);
       
       if(calleeFile.exists())
        {
         File[] fileNames=calleeFile.listFiles();

           for(int i=0;i<fileNames.length;i++)
           {
               CallRecordDetailBean callRecordBean=new CallRecordDetailBean();
               fileProperties=splitFileName(fileNames[i].toString());
               
               long dur=(long)getAudioDuration(fileNames[i].toString());
               String duration=apsettings.formatDuration(dur);
               
               int index=fileProperties[0].lastIndexOf(fileSep);
               
               String callID=fileProperties[0].substring(index+1);
               
               long createdOn=Long.parseLong(fileProperties[1]);
               Date fileDate=new Date(createdOn);
               
               
               if(createdOn>=beginMilliseconds&&createdOn<=endMilliseconds)
               {
                   callRecordBean.setCallID(callID);
                   callRecordBean.setReceivedTime(fileDate.toString());
                   callRecordBean.setCallerName((fileProperties[2].substring(0,fileProperties[2].length()-4)));
                   callRecordBean.setCalleeName(calleeName);
                   callRecordBean.setDuration(duration);
                   callsArrayList.add(callRecordBean);
               }
               
           }
       }
        
        return callsArrayList;
    }
    
    
    /**
     * The argument is used as the callee folder name under the root. The folder must exist,
     * because listFiles gives null otherwise and reading its length throws. Beans also carry the
     * full file path.
     */
    public ArrayList listRecordsWithFileNames(String extension)
    {
        String fileSep=File.separator;
        String calleeFolder=AppConfig.recordsRoot+fileSep+extension;
        
        File calleeFile=new File(calleeFolder);
        File[] fileNames=calleeFile.listFiles();
        
        AppSettings apsettings=new AppSettings();
        
        ArrayList recordsList=new ArrayList();
        String[] fileProperties=null;
        
        for(int i=0;i<fileNames.length;i++)
        {
            CallRecordDetailBean callRecordBean=new CallRecordDetailBean();
            fileProperties=splitFileName(fileNames[i].toString());
            long dur=(long)getAudioDuration(fileNames[i].toString());
            String duration=apsettings.formatDuration(dur);
            
            int index=fileProperties[0].lastIndexOf(fileSep);
            String callID=fileProperties[0].substring(index+1);
               
            long createdOn=Long.parseLong(fileProperties[1]);
            Date fileDate=new Date(createdOn);
            
            callRecordBean.setCallID(callID);
            callRecordBean.setReceivedTime(fileDate.toString());
            callRecordBean.setCallerName((fileProperties[2].substring(0,fileProperties[2].length()-4)));
            callRecordBean.setCalleeName(extension);
            callRecordBean.setDuration(duration);
            // Part 0 still holds the folder path, so joining the three parts with "_" restores the
            // original path: "root/ann/42_1000_bob.wav" comes back unchanged.
            callRecordBean.setFileName( fileProperties[0]+"_"+fileProperties[1]+"_"+fileProperties[2] );
            recordsList.add(callRecordBean);
            // Counted even when the same folder was read before, so repeated calls keep adding to
            // the shared total.
            recordCount++;
          }
        
        return recordsList;
    }
    
    
    
    /**Gets the number of seconds of an audio*/
    public float getAudioDuration(String filePath)
    {
        
        // Held in milliseconds until it is converted to seconds below.
        long duration=0;
        int millisecondFragment=1000;
        long durInSeconds=0;
        // For ".mp3" files the size comes from a file URL connection instead of File.length; the
        // stream is opened and closed only to complete the connection.
        if(filePath.endsWith(".mp3"))
        {
            try{
                                URL url=new URL("file:///"+filePath);
                URLConnection connection=url.openConnection();
                int length=connection.getContentLength();
                connection.getInputStream().close();
                // The byte count is divided by 32000 and scaled by 2000, so 320000 bytes give
                // 20000 ms. An unknown length of -1 gives -0.0625, which casts to 0. Any exception
                // is printed and the duration stays 0.
                duration=(long)((length/32000d)*2000);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            
        }else
        {
            File file=new File(filePath);
            
            if(file.exists())
            {
             double bytesPerSecond=32000d;
             double lengthInbytes=file.length();
             // The same byte rate is scaled by 1000 here, so 320000 bytes give 10000 ms. A missing
             // file keeps the duration at 0.
             duration=(long)((lengthInbytes/bytesPerSecond)*1000);
            }
            
        }
        
        // Integer division drops the partial second: 10999 ms gives 10 s.
        durInSeconds=duration/millisecondFragment;
        float dur_in_seconds=(float)durInSeconds;
        
        // Dividing by 60 and then multiplying by 60 gives back the same whole seconds apart from
        // float rounding; 90 becomes 1.5 and then 90 again.
        if(dur_in_seconds>60)
        {
            dur_in_seconds=(dur_in_seconds/60);
            durInSeconds=(long)(dur_in_seconds*60);
        } 
                
        return durInSeconds;
    }
    
    private String[] splitFileName(String filePath)
    {
        String[] fileNameProperties=null;
        
        // Only the file name is split, so "_" in the folders stays in part 0 and "_" in the
        // caller's id stays in part 2; part 0 keeps the folder path before the call ID.
        int nameStart=filePath.lastIndexOf(File.separator)+1;
        // With a limit of 3, "42_1000_bob_x.wav" gives "42", "1000" and "bob_x.wav".
        fileNameProperties=filePath.substring(nameStart).split("_", 3);
        fileNameProperties[0]=filePath.substring(0, nameStart)+fileNameProperties[0];
        return fileNameProperties;
    }
    
    
    private String[] listDirectoryNames()
    {
        String rootFolder=AppConfig.recordsRoot;
        String fileSep=File.separator;
        File fileRoot=new File(rootFolder);
        // Keeps the last separator segment of every folder; plain files are skipped.
        File[] directories=fileRoot.listFiles(File::isDirectory);
        
        // The root must exist and be a readable directory, since listFiles gives null otherwise
        // and reading length throws.
        String[] directoryNames=new String[directories.length];
        
        int separatorIndex=-1;
        for(int i=0;i<directories.length;i++)
        {
            separatorIndex=directories[i].toString().lastIndexOf(fileSep);
            directoryNames[i]=directories[i].toString().substring(separatorIndex+1);
        }
        
        return directoryNames;
    }
    
    
    /**
     * Returns one CallRecordBean per folder under the root, each holding that folder's listing
     * with file names. Every call adds the file count to recordCount again.
     */
    public ArrayList<CallRecordBean> getAllCallRecords()
    {
        String[] extensionNames=listDirectoryNames();
        
        ArrayList<CallRecordBean> callRecordBeanList=new ArrayList();
        CallRecordBean callrecordbean=null;
        
        for(int i=0;i<extensionNames.length;i++)
        {
            callrecordbean=new CallRecordBean();
            callrecordbean.setRecordCallList(listRecordsWithFileNames(extensionNames[i]));
            callRecordBeanList.add(callrecordbean);
        }
        
        return callRecordBeanList;
    }
    
    
    
    
    /**
     * Returns true when the path existed before deletion and false when it did not; any exception
     * is printed and yields false only if it came before the flag was set.
     */
    public boolean deleteFile(String filepath)
    {
        boolean fileDeleted=false;
        try{
            File file=new File(filepath);
            if(file.exists())
            {
                file.delete();
                fileDeleted=true;
            }
        }catch(Exception e){e.printStackTrace();}
        
            return fileDeleted;
    }
    
    
    /**
     * Only a non-empty name with both the organisation and the phone empty filters anything, using
     * a case-insensitive substring match on the contact name, so "ann" matches "Joanna". Every
     * other combination returns an empty list. All three arguments must be non-null.
     */
    public ArrayList<com.evlaro.model.ContactEntry> filterByName(String searchByName,String searchByOrg, String searchByPhone)
    {
        ContactStore contactStore=new ContactStore();
        ArrayList<com.evlaro.model.ContactEntry> contacts=contactStore.getContacts();
        
        ArrayList<com.evlaro.model.ContactEntry> filteredResults=new ArrayList();
        Iterator iterator=contacts.iterator();
        
        
        com.evlaro.model.ContactEntry tempContact;
        if(!searchByName.equals("")&&searchByOrg.equalsIgnoreCase("")&&searchByPhone.equalsIgnoreCase(""))
        {
            while(iterator.hasNext())
            {
                tempContact=(com.evlaro.model.ContactEntry)iterator.next();
                if(tempContact.getName().toLowerCase().contains(searchByName.toLowerCase()))
                {
                    filteredResults.add(tempContact);
                }
            }
            
        }else if(searchByName.equals("")&&!searchByOrg.equals("")&&!searchByPhone.equals(""))
        {
            while(iterator.hasNext())
            {
                tempContact=(com.evlaro.model.ContactEntry)iterator.next();
            }
            
        }
        
            
        return filteredResults;
    }
    
    
/**
 * @return the recordCount
 */
public int getRecordCount() 
{
    return recordCount;
}

}
