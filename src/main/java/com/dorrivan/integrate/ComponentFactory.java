/*
 * Maps integer component types to class names and creates components reflectively.
 * loadComponentInfo fills the map from the plugin tags in plugin_config.xml. initComponent then
 * builds the named class through its Activity constructor, passing SDKDYB's context.
 * getSDKConfigData decrypts developer_config.properties line by line into an SDKConfigData. Until
 * the map is loaded it is empty, and an empty map counts every type as supported; getComponentName
 * then yields null, Class.forName fails, and initComponent returns null.
 */
package com.dorrivan.integrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.util.Encrypt;
import com.dorrivan.integrate.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

public class ComponentFactory
{
  private static ComponentFactory instance = null;
  /**
   * Key is the component type, value is the fully qualified class name. A later plugin tag with
   * the same type replaces the earlier entry.
   */
  private Map<Integer, String> supportedComponents = new HashMap<Integer, String>();
  
  private String getComponentName(int componentType)
  {
    if (isSupportComponent(componentType)) {
      return this.supportedComponents.get(Integer.valueOf(componentType));
    }
    return null;
  }
  
  public static ComponentFactory getInstance()
  {
    if (instance == null) {
      synchronized (ComponentFactory.class) {
        if (instance == null) {
          instance = new ComponentFactory();
        }
      }
    }
    return instance;
  }
  
  private boolean isSupportComponent(int componentType)
  {
    // An empty map is read as "no restriction", so every type is accepted here.
    if (this.supportedComponents.isEmpty()) {
      return true;
    }
    return this.supportedComponents.containsKey(Integer.valueOf(componentType));
  }
  
  /**
   * Each file line is decrypted on its own and the results are rejoined with newlines before
   * parsing, so one encrypted line maps to one plain properties line.
   */
  public SDKConfigData getSDKConfigData(Context paramContext)
  {
	  Properties localProperties = new Properties();
	  try
	  {
		  AssetManager localAssetManager = paramContext.getAssets();
		  InputStream _isTemplate = localAssetManager.open("developer_config.properties");
		  InputStreamReader streamreader = new InputStreamReader(_isTemplate);
		  String line, result = "";
		  BufferedReader br = new BufferedReader(streamreader);
		  while ((line = br.readLine()) != null) {
			String decryString = Encrypt.decrypt(line);
			result += decryString+"\n";
		  }
		  br.close();
		  // The properties are loaded only after every line has been read, so an exception on any
		  // earlier line leaves the config empty.
		  localProperties.load(new ByteArrayInputStream(result.getBytes("utf-8")));
	  }catch (Exception e) {
	    // Errors are logged, and an SDKConfigData is still returned, so callers never get null
	    // from this method.
	    LogUtil.e("渠道配置文件：" + e.getMessage());
	  }
    return new SDKConfigData(localProperties);
  }
  
  @SuppressLint({"UseSparseArrays"})
  private ComponentFactory() {}
  
  public void init(Activity activity)
  {
    loadComponentInfo();
  }
  
  public Object initComponent(int componentType)
  {
    Object obj = null;
    try
    {
      if (!isSupportComponent(componentType)) {
        LogUtil.e("The config of channel is not support plugin type:" + componentType);
      } else {
        // The class must declare a constructor that takes exactly one Activity, and SDKDYB's
        // context is passed as that argument, so it must be an Activity.
        obj = Class.forName(getComponentName(componentType)).getDeclaredConstructor(new Class[] { Activity.class }).newInstance(new Object[] { SDKDYB.getInstance().getContext() });
      }
    }
    catch (Exception e)
    {
      // Any failure, including a class missing from the build, is printed between these markers,
      // and null is returned to the caller.
      System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
      e.printStackTrace();
      System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
    }
    return obj;
  }
  
  public void loadComponentInfo()
  {
    // Entries are only ever added, so calling this again adds to the map and never clears it.
    XmlPullParser parser = Xml.newPullParser();
    AssetManager assetManager = SDKDYB.getInstance().getContext().getAssets();
    // Any exception (missing file, bad XML, a type that is not a number) stops parsing silently,
    // and entries read so far are kept.
    try (InputStream inputStream = assetManager.open("plugin_config.xml"))
    {
      parser.setInput(inputStream, "utf-8");
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        String className;
        int componentType;
        switch (eventType)
        {
        case XmlPullParser.START_TAG: 
          if ("plugin".equals(parser.getName()))
          {
            // Attributes are read by position, not by name: the first is the class name and the
            // second the numeric type, so their order in the tag matters.
            className = parser.getAttributeValue(0);
            componentType = Integer.parseInt(parser.getAttributeValue(1));
            this.supportedComponents.put(componentType, className);
          }
          break;
        }
        eventType = parser.next();
      }
    }
    catch (Exception e) {}
  }
}
