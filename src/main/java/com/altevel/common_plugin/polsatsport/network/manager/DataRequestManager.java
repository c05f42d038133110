/*
 * Routes a DataLoader's start, success and failure events to the listeners registered under that
 * loader's tag, and keeps one cookie manager that accepts every cookie and stores it persistently.
 * createRequest registers the caller and then sets this manager as the loader's only listener, so
 * every event passes through the shared tag-to-listeners map before it reaches callers. All access
 * to that map synchronizes on it, and callbacks run while that lock is held.
 */
package com.altevel.common_plugin.polsatsport.network.manager;

import android.content.Context;

import com.altevel.common_plugin.CommonApplication;
import com.altevel.common_plugin.polsatsport.network.cookie.PersistentCookieStore;
import com.altevel.common_plugin.polsatsport.network.dataloader.DataLoader;
import com.altevel.common_plugin.polsatsport.network.dataloader.DataLoaderListener;
import com.altevel.common_plugin.polsatsport.network.dataloader.Response;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import pl.prinodex.flexidataadapter.media.MediaDescriptor;

/**
 * Menedżer dataloaderów.
 *
 */
public class DataRequestManager implements DataLoaderListener
{

    /**
     * Set lazily by getInstance; building an object through the public constructor does not
     * replace it.
     */
    public static DataRequestManager instance;
    
    public Context context;
    
    public CookieManager cookieManager;
    
    /**
     * Tags keep their entry even after removeListener has taken out every listener.
     */
    public Map<String, Vector<DataLoaderListener>> listeners = new HashMap<String, Vector<DataLoaderListener>>();
    
    public DataRequestManager(Context context)
    {
        this.context = context;
        // The manager is only handed out by getCookieManager and is not installed as the process
        // default here.
        cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
    }
    
    public static DataRequestManager getInstance()
    {
        if (instance == null) instance = new DataRequestManager(CommonApplication.getInstance());
        return instance;
    }


    @Override
    public void onSuccess(DataLoader dataloader, Response response)
    {
        synchronized (listeners)
        {
            try
            {
                // Only listeners registered under exactly this tag are notified; an unknown tag
                // notifies nobody.
                List<DataLoaderListener> l = listeners.get(dataloader.getTag());
                
                if (l != null)
                {
                    // Iterating an array copy lets a callback call removeListener without
                    // disturbing this loop.
                    for (DataLoaderListener listener: l.toArray(new DataLoaderListener[l.size()]))
                    {
                        if (listener != null) listener.onSuccess(dataloader, response);
                    }
                }
            }
            catch (java.lang.NullPointerException e)
            {
                // The exception is printed, and any listeners not yet called are skipped for this
                // event.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart(DataLoader dataloader)
    {
        synchronized (listeners)
        {
            try
            {
                List<DataLoaderListener> l = listeners.get(dataloader.getTag());
                
                if (l != null)
                {
                    for (DataLoaderListener listener: l.toArray(new DataLoaderListener[l.size()]))
                    {
                        if (listener != null) listener.onStart(dataloader);
                    }
                }
            }
            catch (java.lang.NullPointerException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(DataLoader dataloader, Response response)
    {
        synchronized (listeners)
        {
            try
            {
                List<DataLoaderListener> l = listeners.get(dataloader.getTag());
                
                if (l != null)
                {
                    for (DataLoaderListener listener: l.toArray(new DataLoaderListener[l.size()]))
                    {
                        if (listener != null) listener.onFailure(dataloader, response);
                    }
                }
            }
            catch (java.lang.NullPointerException e)
            {
                e.printStackTrace();
            }
        }
    }

    public CookieManager getCookieManager()
    {
        return cookieManager;
    }

    public DataLoader createRequest(DataLoaderListener listener, String tag)
    {
        // Registering first puts the listener in place before the loader can report any event.
        addListener(listener, tag);
        DataLoader dl = new DataLoader(context);
        dl.setTag(tag);
        // The caller is never the loader's direct listener; this manager forwards each event by
        // tag.
        dl.setListener(this);
        return dl;
    }

    public long loadPrePlayData(String url, DataLoaderListener listener)
    {
        String tag = "ID_GET_PREPLAYDATA";
        // For url "a/b" the tag becomes "ID_GET_PREPLAYDATAa/b", giving each URL its own listener
        // group; registration goes to the singleton, which need not be this object.
        DataLoader dataLoader = DataRequestManager.getInstance().createRequest(listener, tag + url);
        dataLoader.setUseCache(true);
        dataLoader.setUrl(url);
        dataLoader.setResponseType(MediaDescriptor.class);
        dataLoader.useBaseHttp();
        dataLoader.execute();

        return dataLoader.getCreationTime();
    }

    public void addListener(DataLoaderListener listener, String tag)
    {
        synchronized (listeners)
        {
            Vector<DataLoaderListener> l = listeners.get(tag);
            
            if (l != null)
            {
                DataLoaderListener[] array = l.toArray(new DataLoaderListener[l.size()]);
                
                boolean found = false;
                
                for (DataLoaderListener list: array)
                {
                    // Comparison is by identity, so one object is never added twice under a tag.
                    if (list == listener)
                    {
                        found = true;
                        break;
                    }
                }
                
                if (!found)
                {
                    l.add(listener);
                }
            }
            else
            {
                l = new Vector<DataLoaderListener>();
                l.add(listener);
                listeners.put(tag, l);
            }
        }
    }

    public void removeListener(DataLoaderListener listener)
    {
        synchronized (listeners)
        {
            for (Map.Entry<String, Vector<DataLoaderListener>> entry: listeners.entrySet())
            {
                List<DataLoaderListener> l = entry.getValue();
                
                for (DataLoaderListener list: l)
                {
                    if (list == listener)
                    {
                        l.remove(listener);
                        // Stopping right after the removal avoids iterating a list that has just
                        // changed; because addListener prevents duplicates, one removal per tag
                        // clears the listener.
                        break;
                    }
                }
            }
        }
    }
}
