/*
 * Keeps one shared record of device ids, subscriber ids, data states and SIM readiness for up to
 * two SIM slots. getInstance stores the caller's context in a static field and refresh fills the
 * record from it, so getInstance must run before refresh, and refresh before getSubscriberId
 * returns anything but null. refresh reads the standard single-SIM values first, then overwrites
 * them through reflective per-slot calls, trying the Gemini-named methods and then the plain ones.
 */
package com.melberia.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo
{
  private static final String TAG = PhoneInfo.class.getSimpleName();

  private static Context appContext;
  private static PhoneInfo instance;
  private String deviceId;
  private String deviceId2;
  private boolean simReady;
  private boolean simReady2;
  private String subscriberId;
  private String subscriberId2;
  private String dataState2 = "0";
  private String dataState = "0";

  private PhoneInfo()
  {
  }

  /**
   * Creates the singleton on first use but replaces the stored context on every call, so refresh
   * uses the latest caller's context.
   */
  public static synchronized PhoneInfo getInstance(Context paramContext)
  {
    if (instance == null)
    {
      instance = new PhoneInfo();
    }
    appContext = paramContext;
    return instance;
  }

  // Calls a per-SIM-slot TelephonyManager method by reflection
  private static String invokeStringMethod(Context paramContext, String methodName, int slotId)
    throws ReflectiveCallException
  {
    TelephonyManager telephonyManager = (TelephonyManager)paramContext.getSystemService("phone");
    try
    {
      Object localObject = Class.forName(telephonyManager.getClass().getName()).getMethod(methodName, new Class[] { Integer.TYPE }).invoke(telephonyManager, new Object[] { Integer.valueOf(slotId) });
      // Any reflective failure, including a missing per-slot method, is rethrown as
      // ReflectiveCallException with the method name; a null return yields null.
      return localObject != null ? localObject.toString() : null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new ReflectiveCallException(methodName);
    }
  }

  /**
   * Each reflective block stops at its first failure, so fields assigned before it keep their new
   * value: if the Gemini slot-1 device id fails, deviceId keeps the Gemini slot-0 value unless
   * plain getDeviceId(0) succeeds, and the second-slot fields stay null.
   */
  public static void refresh()
  {
	    TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService("phone");
	    instance.deviceId = telephonyManager.getDeviceId();
	    instance.deviceId2 = null;
	    instance.subscriberId = telephonyManager.getSubscriberId();
	    instance.subscriberId2 = null;
	    instance.dataState = telephonyManager.getNetworkOperator();
	    instance.dataState2 = null;
	    try
	    {
	      instance.deviceId = invokeStringMethod(appContext, "getDeviceIdGemini", 0);
	      instance.deviceId2 = invokeStringMethod(appContext, "getDeviceIdGemini", 1);
	      instance.subscriberId = invokeStringMethod(appContext, "getSubscriberIdGemini", 0);
	      instance.subscriberId2 = invokeStringMethod(appContext, "getSubscriberIdGemini", 1);
	      instance.dataState = invokeStringMethod(appContext, "getDataStateGemini", 0);
	      instance.dataState2 = invokeStringMethod(appContext, "getDataStateGemini", 1);
	    }
	    catch (ReflectiveCallException localReflectiveCallException2)
	    {
	      localReflectiveCallException2.printStackTrace();
	      try
	      {
	        instance.deviceId = invokeStringMethod(appContext, "getDeviceId", 0);
	        instance.deviceId2 = invokeStringMethod(appContext, "getDeviceId", 1);
	        instance.subscriberId = invokeStringMethod(appContext, "getSubscriberId", 0);
	        instance.subscriberId2 = invokeStringMethod(appContext, "getSubscriberId", 1);
	        instance.dataState = invokeStringMethod(appContext, "getDataState", 0);
	        instance.dataState2 = invokeStringMethod(appContext, "getDataState", 1);
	      }
	      catch (ReflectiveCallException localReflectiveCallException1)
	      {
	        localReflectiveCallException1.printStackTrace();
	      }

	    }
	    // 5 is TelephonyManager.SIM_STATE_READY; the second slot stays not ready unless a
	    // reflective call reports otherwise.
	    instance.simReady = (telephonyManager.getSimState() == 5);
	    instance.simReady2 = false;
	    try
	    {
	      instance.simReady = invokeBooleanMethod(appContext, "getSimStateGemini", 0);
	      instance.simReady2 = invokeBooleanMethod(appContext, "getSimStateGemini", 1);
	    }
	    catch (ReflectiveCallException localReflectiveCallException4)
	    {
	      localReflectiveCallException4.printStackTrace();
	      try
	      {
	        instance.simReady = invokeBooleanMethod(appContext, "getSimState", 0);
	        instance.simReady2 = invokeBooleanMethod(appContext, "getSimState", 1);
	      }
	      catch (ReflectiveCallException localReflectiveCallException3)
	      {
	        localReflectiveCallException3.printStackTrace();
	      }
	    }

  }

  // True when the reflected SIM state of the slot is 5 (ready)
  private static boolean invokeBooleanMethod(Context paramContext, String methodName, int slotId)
    throws ReflectiveCallException
  {
    TelephonyManager telephonyManager = (TelephonyManager)paramContext.getSystemService("phone");
    try
    {
      Object localObject = Class.forName(telephonyManager.getClass().getName()).getMethod(methodName, new Class[] { Integer.TYPE }).invoke(telephonyManager, new Object[] { Integer.valueOf(slotId) });
      // A non-numeric result fails in parseInt and surfaces as ReflectiveCallException as well.
      return (localObject != null) && (Integer.parseInt(localObject.toString()) == 5);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new ReflectiveCallException(methodName);
    }
  }

  /**
   * With a second device id present, the first subscriber id longer than one character wins,
   * subscriberId before subscriberId2; otherwise subscriberId is returned as is, possibly null.
   */
  public final String getSubscriberId()
  {
    String subscriberId;
    if ((this.deviceId2 != null) && (this.subscriberId != null) && (this.subscriberId.length() > 1))
      subscriberId = this.subscriberId;
    else if ((this.deviceId2 != null) && (this.subscriberId2 != null) && (this.subscriberId2.length() > 1))
      subscriberId = this.subscriberId2;
      else
          subscriberId = this.subscriberId;
      return subscriberId;
      }
}
