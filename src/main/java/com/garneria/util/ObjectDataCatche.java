/*
 * Keeps one process-wide cache that maps string keys to objects, with every object wrapped
 * together with its insertion time and a reuse count. Puts add wrappers, and each successful
 * getObject replaces the wrapper with one whose count is higher by one. The clean methods prune
 * entries by reuse count, age, class name or key, and keys starting with "YES_" survive the count
 * and age passes. When the table grows past catcheSize, putObject runs cleanPool with a threshold
 * that keeps rising, while putObject2 evicts a single entry. A catcheSize of 0 makes the put, get
 * and clean methods return at once, and setCacheSize(0) also empties the table.
 */
package com.garneria.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * All cache state lives in static fields, so serializing an instance of this class carries none of
 * the cached entries.
 */
public class ObjectDataCatche
    implements java.io.Serializable
{

    /**
     * Puts trigger eviction only when the size is already above this value, so the table can hold
     * catcheSize + 1 entries before the next put cleans it.
     */
    private static int catcheSize = 10000;     //maximum catch container size
    /**
     * This is the size a clean is meant to shrink the pool to: 10000 - 10000/4 = 7500 by default.
     * putObject compares what is left against FreashSize.
     */
    private static int FreashSize = catcheSize - catcheSize / 4; //when clean pool,size freash to;

    /**
     * Reuse threshold that putObject passes to cleanPool. It starts at 0 and is raised by one each
     * time a clean leaves more than FreashSize entries.
     */
    private static int lastCleNum = 0;

    /**
     * The shown code never changes a wrapper after building it; getObject stores a new wrapper
     * instead of bumping reusedNum in place.
     */
    static final class MyDataObject
    {

        Object cacheObj; //reference to cached object
        long cacheTime; //time object added to catche
        int reusedNum; //reused number

        MyDataObject(Object ref, long time, int i)
        {
            cacheObj = ref;
            cacheTime = time;
            reusedNum = i;
        }
    }

    /**
     * Keys are Strings and values are MyDataObject wrappers. Hashtable locks each single call, and
     * the synchronized blocks below hold that same lock across multi-step scans. The cleanup loops
     * remove entries while walking keys(), whose Enumeration, unlike Hashtable's Iterator, is not
     * fail-fast.
     */
    private static Hashtable objContainer;
    /**
     * Start stamp that the clean methods, putObject2 and displayPool set so they can print how
     * long they took.
     */
    private static long entTime = 0;
    static
    {
        // The table is built once at class load, before any static method can touch it.
        objContainer = new Hashtable();
        entTime = System.currentTimeMillis();

        int cacheI=0;
        if (cacheI > 1000)
        {
            try
            {
                catcheSize = cacheI;
                FreashSize = catcheSize - catcheSize / 4; //when clean pool,size freash to;
            } catch (Exception e)
            {

            }
        }

    }

    /**
     * check whether the object cached under parameter has the given class name
     * @param parameter String
     * @param className String
     * @return boolean
     */
    public static boolean equals(String parameter, String className)
    {
        boolean z = false;
        if (parameter != null)
        {
            // containsKey and get are separate calls made outside a common lock, so get can return
            // null if another thread removes the key in between; the null check covers that case.
            if (objContainer.containsKey(parameter))
            {
                MyDataObject reused = (MyDataObject) objContainer.get(parameter);
                if (reused != null)
                {
                    // A null object has no class name, so it matches no className.
                    String reusedName = reused.cacheObj == null ? null : reused.cacheObj.getClass().getName();
                    z = reusedName != null && reusedName.equals(className);
                }
            }
        }
        return z;
    }
    /** put object into the cache */
    public static void putObject(String parameter, Object entry)
    {
        // With caching disabled, the entry is dropped without notice.
        if (catcheSize == 0)
        {
            return;
        }
        // The check is made before inserting. By default the put that arrives while 10001 entries
        // are present runs the clean first.
        if (objContainer.size() > catcheSize)
        {
            cleanPool(lastCleNum);
            // After the pass, if more than FreashSize entries remain (7500 by default), the
            // threshold is raised by one, so the next clean also drops entries reused one more
            // time. The shown code never lowers it again.
            if (objContainer.size() > FreashSize)
            {
                lastCleNum++;
            }
        }
        // New entries start with a reuse count of 0, so the very next cleanPool(0) removes them
        // unless they were read in the meantime.
        MyDataObject obj = new MyDataObject(entry, System.currentTimeMillis(), 0);
        synchronized (objContainer)
        {
            // Putting an existing key replaces its wrapper, which resets both its time and its
            // reuse count. A null key makes Hashtable.put throw NullPointerException.
            objContainer.put(parameter, obj);
        }
    }

    /**
     * catch enter into pool
     * @param parameter java.lang.String
     * @param entry java.lang.Object
     * @param reused int
     */
    public static void putObject(String parameter, Object entry, int reused)
    {
        if (catcheSize == 0)
        {
            return;
        }
        if (objContainer.size() > catcheSize)
        {
            cleanPool(lastCleNum);
            if (objContainer.size() > FreashSize)
            {
                lastCleNum++;
            }
        }
        // The caller sets the starting count. An entry put with reused 5 survives every clean
        // until lastCleNum passes 5.
        MyDataObject obj = new MyDataObject(entry, System.currentTimeMillis(), reused);
        synchronized (objContainer)
        {
            objContainer.put(parameter, obj);
        }
    }
    /** remove entries reused no more than reusedN times, keys starting with "YES_" are kept */
    public static void cleanPool(int reusedN)
    {
        if (catcheSize == 0)
        {
            return;
        }
        // entTime is stamped before the lock is taken, so the printed duration includes any wait
        // for the lock.
        entTime = System.currentTimeMillis();
        synchronized (objContainer)
        {
            int usedN;
            long curTime = System.currentTimeMillis();
            String oneKey;
            MyDataObject obj;
            for (Enumeration allkey = objContainer.keys(); allkey.hasMoreElements();)
            {
                oneKey = (String) allkey.nextElement();

                if (oneKey != null)
                {
                    if (oneKey.startsWith("YES_"))
                    {
                        continue;
                    }
                }
                obj = (MyDataObject) objContainer.get(oneKey);
                usedN = obj.reusedNum;
                // Removes every non-"YES_" entry whose reuse count is at or below reusedN. With
                // reusedN 0, only entries never read since insertion go.
                if (usedN <= reusedN)
                {
                    objContainer.remove(oneKey);
                }
            }
        }
        // The size is read after the lock is released, so the printed value can already include
        // later puts.
        long diff = System.currentTimeMillis() - entTime;
        System.out.println("Finish cleanPool, diff: " + diff + " size: " +
                           objContainer.size() + " reused: " + reusedN);
    }

    /**
     * Removes every non-"YES_" entry whose insertion time is more than diffTime ms before one
     * instant captured when the scan starts. With diffTime 60000, an entry put 90 s ago goes and
     * one put 30 s ago stays.
     */
    public static void cleanPoolByTime(long diffTime)
    {
        if (catcheSize == 0)
        {
            return;
        }
        entTime = System.currentTimeMillis();
        synchronized (objContainer)
        {
            long curTime = System.currentTimeMillis();
            String oneKey;
            MyDataObject obj;
            for (Enumeration allkey = objContainer.keys(); allkey.hasMoreElements();)
            {
                oneKey = (String) allkey.nextElement();

                if (oneKey != null)
                {
                    if (oneKey.startsWith("YES_"))
                    {
                        continue;
                    }
                }
                obj = (MyDataObject) objContainer.get(oneKey);
                long entryTime = obj.cacheTime;
                long diff = curTime - entryTime;
                // getObject copies cacheTime unchanged, so reading an entry does not make it
                // younger here.
                if (diff > diffTime)
                {
                    objContainer.remove(oneKey);
                }
            }
        }
        long diff = System.currentTimeMillis() - entTime;
        System.out.println("Finish cleanPoolByTime, diff: " + diff + " size: " +
                           objContainer.size());
    }

    /**
     * Unlike the count and age passes, this one has no "YES_" exemption.
     */
    public static void cleanPoolByObject(String objName)
    {
        if (catcheSize == 0)
        {
            return;
        }
        entTime = System.currentTimeMillis();
        synchronized (objContainer)
        {
            MyDataObject obj;
            for (Enumeration allkey = objContainer.keys(); allkey.hasMoreElements();)
            {
                String oneKey = (String) allkey.nextElement();
                obj = (MyDataObject) objContainer.get(oneKey);
                Object tmpObj = obj.cacheObj;
                // Entries that hold a null object are removed whatever objName is.
                if (tmpObj == null)
                {
                    objContainer.remove(oneKey);
                    continue;
                }
                String objTmpName = tmpObj.getClass().getName();
                // Removed when objName occurs anywhere in the fully qualified class name, the
                // whole name included.
                if (objTmpName.indexOf(objName) > -1)
                {
                    objContainer.remove(oneKey);
                }
            }
        }
        long diff = System.currentTimeMillis() - entTime;
        System.out.println("Finish cleanPoolByObject, diff: " + diff +
                           " size: " + objContainer.size());
    }

    public static void cleanPoolByParameter(String parameter)
    {
        if (catcheSize == 0)
        {
            return;
        }
        // An absent key returns at once and prints nothing. A "YES_" key is removed like any
        // other.
        if (!objContainer.containsKey(parameter))
        {
            return;
        }
        entTime = System.currentTimeMillis();
        synchronized (objContainer)
        {
            objContainer.remove(parameter);
        }
        long diff = System.currentTimeMillis() - entTime;
        System.out.println("Finish cleanPoolByParameter, diff: " + diff +
                           " size: " + objContainer.size());
    }

    /**
     * Counts the keys that contain parameter anywhere, so "user" counts "user_1" and "YES_user"
     * alike. The scan takes no lock on the table.
     */
    public static int getSizeByParameter(String parameter)
    {
        if (catcheSize == 0)
        {
            return 0;
        }
        int rtn = 0;
        String oneKey;
        for (Enumeration allkey = objContainer.keys(); allkey.hasMoreElements();)
        {
            oneKey = (String) allkey.nextElement();
            if (oneKey.indexOf(parameter) > -1)
            {
                rtn++;
            }
        }
        return rtn;

    }

    /**
     * Instead of a bulk clean, this put evicts at most one entry when the table is over size, and
     * the whole check-evict-insert sequence runs under the table lock.
     */
    public static void putObject2(String parameter, Object entry)
    {
        if (catcheSize == 0)
        {
            return;
        }
        entTime = System.currentTimeMillis();
        long objtime;
        MyDataObject obj;
        synchronized (objContainer)
        {
            if (objContainer.size() > catcheSize)
            {
                String delKey = null;
                long tmpTime = System.currentTimeMillis();
                // tmpNum starts at 0, so the first branch fires only for a negative reuse count,
                // which only the three-argument putObject can store.
                int tmpNum = 0;
                String oneKey;
                for (Enumeration allkey = objContainer.keys();
                     allkey.hasMoreElements();)
                {
                    oneKey = (String) allkey.nextElement();
                    obj = (MyDataObject) objContainer.get(oneKey);
                    objtime = obj.cacheTime;
                    int usedN = obj.reusedNum;
                    if (usedN < tmpNum)
                    {
                        tmpNum = usedN;
                        delKey = oneKey;
                        continue;
                    }
                    // With all counts at 0 or more, the loop keeps the entry with the earliest
                    // cacheTime. Given times 100, 50 and 80, it picks 50. "YES_" keys are not
                    // exempt here.
                    if (objtime < tmpTime)
                    {
                        tmpTime = objtime;
                        delKey = oneKey;
                    }
                }
                objContainer.remove(delKey);
                System.out.println(delKey + " is removed, size: " +
                                   objContainer.size() + " : " + tmpNum + ":" +
                                   tmpTime);
            }
            obj = new MyDataObject(entry, System.currentTimeMillis(), 0);
            objContainer.put(parameter, obj);
        }
        long diff = System.currentTimeMillis() - entTime;
        System.out.println("Finish putObj " + parameter + " diff: " + diff +
                           " size: " + objContainer.size());
    }

    /**
     * A hit returns the cached object and stores a new wrapper with the same time and a count
     * higher by one, so a count of 2 becomes 3. A miss, a disabled cache and a cached null all
     * return null alike.
     */
    public static Object getObject(String parameter)
    {
        if (catcheSize == 0)
        {
            return null;
        }
        Object o = null;
        if (objContainer.containsKey(parameter))
        {
            synchronized (objContainer)
            {
                MyDataObject reused = (MyDataObject) objContainer.get(parameter);
                // The key was checked outside the lock, so it may have gone by the time the lock
                // is held.
                if (reused != null)
                {
                    int usedN = reused.reusedNum;
                    usedN++;
                    MyDataObject obj = new MyDataObject(reused.cacheObj,
                                                        reused.cacheTime,
                                                        usedN);
                    objContainer.put(parameter, obj);
                    o = reused.cacheObj;
                }
            }
        }
        return o;
    }

    /**
     * The class name must match getClass().getName() exactly, so a subclass instance does not
     * match its superclass name. The reuse count rises only on a match.
     */
    public static Object getObject(String parameter, String className)
    {
        if (catcheSize == 0)
        {
            return null;
        }
        Object o = null;
        if (equals(parameter, className))
        {
            synchronized (objContainer)
            {
                MyDataObject reused = (MyDataObject) objContainer.get(parameter);
                if (reused != null)
                {
                    int usedN = reused.reusedNum;
                    usedN++;
                    MyDataObject obj = new MyDataObject(reused.cacheObj, reused.cacheTime,
                        usedN);

                    objContainer.put(parameter, obj);
                    o = reused.cacheObj;
                }
            }
        }
        return o;
    }

    /**
     * FreashSize is recomputed here as three quarters of the new size; setFreashCacheSize may
     * change it afterwards.
     */
    public static void setCacheSize(int size)
    {
        // No range check is made on size. A value of 400 gives FreashSize 300. lastCleNum keeps
        // whatever value it had.
        catcheSize = size;
        FreashSize = catcheSize - catcheSize / 4; //when clean pool,size freash to;
        if (size == 0)
        {
            objContainer.clear();
            return;
        }
    }

    public static int getCacheSize()
    {
        return catcheSize;
    }

    /**
     * The override lasts only until the next setCacheSize call recomputes FreashSize.
     */
    public static void setFreashCacheSize(int size)
    {
        FreashSize = size;
    }

    /**
     * get freash size for catch pool
     * @return int
     */
    public static int getFreashCacheSize()
    {
        return FreashSize;
    }

    /**
     * Returns the shared table itself, so changes made through it skip the catcheSize checks and
     * cleanup rules.
     */
    public static Hashtable getObjPool()
    {
        return objContainer;
    }

    /**
     * Prints one row per entry to standard output, with the time shown by Date.toString in the
     * default time zone.
     */
    public static void displayPool()
    {
        System.out.println(
            "NUMBER  PARAMETER    OBJECT NAME              CATCH TIME   RESUED NUMBER");
        System.out.println(
            "------------------------------------------------------------------------");
        entTime = System.currentTimeMillis();
        String oneKey;
        int line = 1;
        // line advances in the loop update even after a continue, so row numbers skip one where an
        // entry vanished between keys() and get.
        for (Enumeration allkey = objContainer.keys(); allkey.hasMoreElements();
             line++)
        {
            oneKey = (String) allkey.nextElement();
            MyDataObject obj = (MyDataObject) objContainer.get(oneKey);
            if (obj == null)
            {
                continue;
            }
            long objtime = obj.cacheTime;
            int usedN = obj.reusedNum;

            String objName = null;
            if (obj.cacheObj != null)
            {
                objName = obj.cacheObj.getClass().getName();
            }

            java.util.Date dt = new java.util.Date(objtime);

            System.out.println(line + "  " + oneKey + "   " + objName +
                               "    " + dt.toString() + "  " + usedN);
        }
        System.out.println(
            "------------------------------------------------------------------------");
    }

    /**
     * write pool status to file
     */
    public static void writePooltoFile()
    {

        try
        {

            // The fixed path is rewritten on each call, because FileWriter opens it without
            // append.
            String l_logFile =
                "/usr/local/classes/appcache/poolStatus.txt";
            java.io.File someFile = new File(l_logFile);
            java.io.BufferedWriter fout = new BufferedWriter(new java.io.
                FileWriter(someFile));
            String message = null;

            message =
                "NUMBER  PARAMETER    OBJECT NAME             CATCH TIME   RESUED NUMBER";
            fout.write(message + "\n");

            message =
                "------------------------------------------------------------------------";
            fout.write(message + "\n");

            int line = 1;
            String oneKey;
            for (Enumeration allkey = objContainer.keys(); allkey.hasMoreElements();
                 line++)
            {
                oneKey = (String) allkey.nextElement();
                MyDataObject obj = (MyDataObject) objContainer.get(oneKey);
                long objtime = obj.cacheTime;
                int usedN = obj.reusedNum;

                String objName = null;
                if (obj.cacheObj != null)
                {
                    objName = obj.cacheObj.getClass().getName();
                }

                String dtStr = (new java.util.Date(objtime)).toString();
                // Characters 0..20 keep weekday, month, day and time, and the last four the year;
                // the zone between them is dropped, whatever its length.
                dtStr = dtStr.substring(0, 20) + dtStr.substring(dtStr.length() - 4);
                message = line + "  " + oneKey + "   " + objName +
                          "    " + dtStr + "  " + usedN;
                fout.write(message + "\n");
            }

            message =
                "------------------------------------------------------------------------";
            fout.write(message + "\n");
            fout.close();
        } catch (Exception E)
        {
            E.printStackTrace();
        }
    }

}
