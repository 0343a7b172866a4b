/*
 * Keeps order ids in the SQLite database "order.db" through xUtils DbUtils, and starts two
 * services of this app by action name. getInstans builds the single instance on its first call,
 * opening the database and creating the DbOrderState table. After that, addID inserts a row,
 * getData reads every row and delData removes rows by orderId. Database errors are caught and
 * printed, so callers get null or no effect instead of an exception.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.galnerex.weitu.app.protocol.DbOrderState;

import java.util.List;

public class OrderDBmanager {
    private DbUtils db;
    private Context mContext;
    private static OrderDBmanager orderDBmanager;

    private  OrderDBmanager(Context context) {
        // Holding the application context keeps the static instance from referencing the caller's
        // activity.
        this.mContext = context.getApplicationContext();
        try {
            // If create throws, db stays null, so addID does nothing and getData returns null.
            db=DbUtils.create(mContext, "order.db");
            db.createTableIfNotExist(DbOrderState.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the shared instance lazily; later calls ignore their context argument and return the
     * same object.
     */
    public static OrderDBmanager getInstans(Context context){
        if (orderDBmanager==null){
            orderDBmanager=new OrderDBmanager(context);
        }
        return  orderDBmanager;
    }
    public void addID(String orderId){
        if (db!=null){
            try {
                DbOrderState dbOrderState=new DbOrderState();
                dbOrderState.setOrderId(orderId);
                db.save(dbOrderState);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    public List<DbOrderState> getData(){
        if (db!=null){
            List<DbOrderState> list=null;
            try {
               list= db.findAll(DbOrderState.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return list;
        }
        return null;
    }
    public void delData(DbOrderState dbOrderState){
        try {
            // Deletes every row whose orderId equals the given entity's, not only the row it was
            // read from.
            db.delete(DbOrderState.class, WhereBuilder.b("orderId","=",dbOrderState.getOrderId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void start(Context context)
    {
        Intent intent = new Intent();
        // The action plus this package name makes the intent explicit, which startService requires
        // on newer Android versions.
        intent.setAction("app.ui.enjoyplaying.DBOrderSerivce");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }
    public void startload(Context context)
    {
        Intent intent = new Intent();
        intent.setAction("app.ui.enjoyplaying.DownloadGifSerivce");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }



}
