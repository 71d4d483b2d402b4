/*
 * Creates a mediation adapter by class name through reflection. It logs and returns null when the
 * class is missing, is not an AdapterBase subclass, lacks a public Map constructor or fails to
 * construct.
 */
package com.jalreza.nativead.mediationadapter;

import com.jalreza.common.Log;

import java.util.Map;

public abstract class AdapterFactory
{
    public static AdapterBase getAdapter(String adapterClsName, Map<String, String> param)
    {
        try
        {
            Class<AdapterBase> clazz = getClass(adapterClsName);
            if (clazz == null)
                return null;
            // The parameter map goes to the AdapterBase(Map) constructor, which stores it as the
            // adapter's parameters.
            AdapterBase adapterbase = clazz.getConstructor(Map.class).newInstance(param);
            return adapterbase;
        }catch (NoSuchMethodException e)
        {
            Log.e(adapterClsName+" is not correct. Please add the correct library.");
        } catch (Exception e)
        {
            Log.e(e);
        }

        return null;
    }

    private static Class<AdapterBase> getClass(String adapterClsName)
    {
        Class<AdapterBase> clazz = AdapterBase.class;

        try
        {
            Class<?> sub = Class.forName(adapterClsName);

            if(clazz.isAssignableFrom(sub) == false)
                return null;

            // Called only to throw NoSuchMethodException when there is no public Map constructor;
            // the generic catch below logs it and null is returned.
            sub.getConstructor(Map.class);

            return (Class<AdapterBase>)sub;
        } catch (ClassNotFoundException e)
        {
            Log.e(adapterClsName+" not found. Please make sure adapter has been added to the library.");
        } catch (Exception e)
        {
            Log.e(e);
        }
        return null;
    }
}
