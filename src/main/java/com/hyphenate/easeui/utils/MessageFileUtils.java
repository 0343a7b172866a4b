package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.DbMessageConversation;
import com.hyphenate.easeui.domain.DbMessageData;
import com.hyphenate.easeui.domain.DbMessageDemo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * All messages live in one serialized object in the app-private file; every change loads it, edits
 * it and writes the whole object back.
 */
public class MessageFileUtils {
    private static final String AUTH_CONFIG_FILENAME="MyDbPrompt.dat";

    /**
     * 保存消息
     */
    public static void saveDbMyPrompt(Context context,DbMessageData dbMessageData){
        ObjectOutputStream oos;
        FileOutputStream fileOutputStream;
        try {
            // MODE_PRIVATE without append truncates the file, so this write fully replaces what
            // was stored before; a null argument stores a serialized null.
            fileOutputStream = context.openFileOutput(AUTH_CONFIG_FILENAME, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fileOutputStream);
            oos.writeObject(dbMessageData);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
    修改已读
     */
    public static void updateReaded(Context context,DbMessageConversation di)
    {
        // Each load deserializes a fresh copy, so edits only persist through the save below.
        DbMessageData dbMessageData = loadDbMyPrompt(context);
        if(dbMessageData!=null)
        {
            if(dbMessageData.getConversation()!=null)
            {
                // The match relies on DbMessageConversation's equals, not on object identity.
                int index = dbMessageData.getConversation().indexOf(di);
                if(index>=0)
                {
                    dbMessageData.getConversation().get(index).setCount(0);
                    dbMessageData.getConversation().get(index).setStatus(1);
                }
            }
        }
        // Runs even when nothing was loaded, in which case a null is written back and later loads
        // return null.
        saveDbMyPrompt(context,dbMessageData);
    }

    /**
     * 获取消息
     */
    public static DbMessageData loadDbMyPrompt(Context context){
        FileInputStream fileInputStream = null;
        ObjectInputStream ois = null;
        try {
            // A missing file throws an IOException, so a first run yields null rather than an
            // error.
            fileInputStream = context.openFileInput(AUTH_CONFIG_FILENAME);
            ois = new ObjectInputStream(fileInputStream);
            Object obj = ois.readObject();
            ois.close();
            if (obj != null) {
                return  (DbMessageData)obj;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure is treated as no stored data
        }
        return null;
    }

    /*
    查找消息
     */
    public static ArrayList<DbMessageDemo> findMessageDemo(Context context,String userId)
    {
        DbMessageData dbMessageData = loadDbMyPrompt(context);
        if(dbMessageData!=null && dbMessageData.getConversation()!=null && dbMessageData.getConversation()!=null)
        {
            // An empty or null userId returns null without scanning.
            if(!TextUtils.isEmpty(userId))
            {
                int count = dbMessageData.getConversation().size();
                for(int i=0 ; i<count; i++)
                {
                    DbMessageConversation  mdi = dbMessageData.getConversation().get(i);

                    // Stored user ids may not be null here; the first conversation with an equal
                    // id wins.
                    if(mdi.getUserId().equals(userId))
                    {
                        return mdi.getMap();
                    }
                }
            }
        }
        return null;
    }

    /*
    删除单条消息
     */
    public static void deleteDbMessage(Context context,DbMessageDemo di){
        DbMessageData dbMessageData = loadDbMyPrompt(context);
        if(dbMessageData!=null && dbMessageData.getConversation()!=null)
        {
            int count = dbMessageData.getConversation().size();
            for(int i=0 ; i<count; i++)
            {
                DbMessageConversation mdi =dbMessageData.getConversation().get(i);
                String s=mdi.getUserId();
                String ss="".toString()+di.userId;
                // Stored conversation ids carry a "qj" prefix that DbMessageDemo.userId lacks,
                // e.g. userId 15 matches conversation "qj15".
                if(mdi.getUserId().equals("qj"+""+di.userId))
                {
                    if(dbMessageData.getConversation().get(i).getMap()!=null)
                    {
                        for (int j = 0; j < dbMessageData.getConversation().get(i).getMap().size(); j++) {
                            if (dbMessageData.getConversation().get(i).getMap().get(j).createTime == di.createTime) {
                                dbMessageData.getConversation().get(i).getMap().remove(j);
                            }
                        }
                        // A conversation left with no messages is removed entirely.
                        if(dbMessageData.getConversation().get(i).getMap().size()<=0)
                        {
                            dbMessageData.getConversation().remove(i);
                        }
                    }
                    break;
                }
            }
        }
        saveDbMyPrompt(context,dbMessageData);
    }

    /**
     * 删除一个会话
     */
    public static void deleteDbConversation(Context context,String userId){
        DbMessageData dbMessageData = loadDbMyPrompt(context);
        if(dbMessageData!=null && dbMessageData.getConversation()!=null)
        {
            int count = dbMessageData.getConversation().size();
            for(int i=0; i<count; i++)
            {
                DbMessageConversation dbMessageConversation = dbMessageData.getConversation().get(i);
                String uid = dbMessageConversation.getUserId();
                // Exact match on the full stored id, so callers pass the prefixed form.
                if(dbMessageConversation.getUserId().equals(userId))
                {
                    dbMessageData.getConversation().remove(i);
                    break;
                }
            }
        }
        saveDbMyPrompt(context,dbMessageData);
    }

    /**
     * 清空消息
     */
    public static void cleanDbMessage(Context context){
        ObjectOutputStream oos;
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = context.openFileOutput(AUTH_CONFIG_FILENAME, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fileOutputStream);
            // Storing a serialized null makes loadDbMyPrompt return null afterwards.
            oos.writeObject(null);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取关注消息
     */
    public static DbMessageDemo getFollowMessage(Context context,String userId)
    {
        DbMessageDemo m = null;
        List<DbMessageDemo> list = findMessageDemo(context,userId);
        if(list!=null)
        {
            int count = list.size();
            for(int i=0; i<count; i++)
            {
                DbMessageDemo dbMessageDemo = list.get(i);
                // No break here, so the last matching entry in the list wins.
                if(dbMessageDemo.act==1 && dbMessageDemo.dataType==1)
                {
                    m =dbMessageDemo;
                }
            }
            if(m!=null)
            {
                String s = m.message;
                // Every "你" becomes "您", and the name is prefixed; the change is never saved,
                // since the list came from a fresh load.
                s = s.replace("你","您");
                m.message = m.name+s+"，快去看看他是不是您感兴趣的人吧";
            }
        }
        return m;
    }

    /**
     * 过滤关注消息
     */
    public static List<DbMessageDemo> filterFollow(List<DbMessageDemo> list)
    {
        // Returns null rather than an empty list when no entries remain.
        List<DbMessageDemo> follist = null;
        if(list==null) return null;
        int count = list.size();
        for(int i=0; i<count; i++)
        {
            DbMessageDemo dbMessageDemo = list.get(i);
            // Keeps exactly the entries getFollowMessage would not pick.
            if(dbMessageDemo.act!=1 || dbMessageDemo.dataType!=1)
            {
                if(follist==null)
                {
                    follist = new ArrayList<DbMessageDemo>();
                }
                follist.add(dbMessageDemo);
            }
        }
        return follist;
    }
}
