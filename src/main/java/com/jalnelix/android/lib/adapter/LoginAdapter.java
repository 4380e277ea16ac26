/*
 * Adapts the LoginManager singleton to the LoginProvider interface. Each method forwards one call
 * and ignores the Context argument, and logout also ignores its options. Any exception is printed
 * and mapped to a default instead of propagating: false for the boolean checks and null for the
 * string getters.
 */
package com.jalnelix.android.lib.adapter;

import android.content.Context;
import android.os.Bundle;

import com.jalnelix.android.lib.adaptee.LoginProvider;
import com.jalnelix.login.LoginManager;

public final class LoginAdapter implements LoginProvider
{
    @Override
    public boolean isLoggedIn(Context context)
    {
        try
        {
            // A failure to read the login state reads as logged out.
            return LoginManager.getInstance().isLoggedIn();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getUserId(Context context)
    {
        try
        {
            // Null here covers both no user and a failed call; callers cannot tell them apart.
            return LoginManager.getInstance().getUserId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getSellerId(Context context)
    {
        try
        {
            return LoginManager.getInstance().getSellerId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getUss(Context context)
    {
        try
        {
            return LoginManager.getInstance().getUss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only means the call returned without throwing.
     */
    @Override
    public boolean logout(Context context, Bundle options)
    {
        try
        {
            LoginManager.getInstance().logout();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getToken(Context context)
    {
        try
        {
            return LoginManager.getInstance().getToken();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getRefreshToken(Context context)
    {
        try
        {
            return LoginManager.getInstance().getRefreshToken();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Synchronized on this adapter, so concurrent refresh requests through the same instance run
     * one at a time; calls through other instances or directly on LoginManager are not serialized
     * by this.
     */
    @Override
    public synchronized boolean refreshTokenSync(Context context)
    {
        try
        {
            return LoginManager.getInstance().refreshTokenSync();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
