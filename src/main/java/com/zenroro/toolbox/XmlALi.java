/*
 * Turns an RSS-style XML string into a list of maps, one per item element, holding the text of its
 * title, link and description children. A pull parser walks the events in order. An item start tag
 * creates a fresh map, and each child tag fills whichever map is current. A map joins the list
 * only when its description is read, so an item without one is dropped. Parse and IO errors are
 * printed, and the items collected up to that point are returned.
 */
package com.zenroro.toolbox;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlALi {
	public List<Map<String, String>> getData(String xmlStr) {

		List<Map<String,String>> list = new ArrayList<Map<String,String>>();  
        
        Map<String,String> map=null;  
          
        //通过android提供的pull解析器进行xml的解析  
        try {
            //创建一个InputStream字符串流，存储xml
            InputStream inputStream=new ByteArrayInputStream(xmlStr.getBytes());  
            //获取一个解析器对象  
            XmlPullParser xrp= Xml.newPullParser();  
            /*** 
             * 设置参数，InputStream-解析的目标 encoding解析的格式 
             */  
            xrp.setInput(inputStream, "UTF-8");  
            /** 
             * 判断当前事件是否是文档结束事件 
             * （XmlPullParser.END_DOCUMENT文档结束事件） 
             */  
            int event = xrp.getEventType();  
            while (event != XmlPullParser.END_DOCUMENT) {  
               //获取当前节点的名字  
               String nodeName=xrp.getName();  
               switch (event) {  
               /** 
                * 事件类型 
                * START_DOCUMENT文档开始事件，可以进行文档的初始化处理 
                * TEXT文本事件，获取文本标签内容 
                * START_TAG开始标签事件，获取标签中内容，获取属性内容 
                * END_TAG结束标签事件，释放资源，关闭打开的资源 
                */  
               case XmlPullParser.START_TAG:  
                   // item is matched case-sensitively while the child names ignore case. Child
                   // tags before the first item are skipped because map is still null.
                   if(nodeName.equals("item"))  //和获取的节点名字（item，name等）进行比较
                       map=new HashMap<String, String>();  //实例化一个Map对象  
                   else if(map!=null){  
                         
                      if(nodeName.equalsIgnoreCase("title"))  
                          map.put("title", xrp.nextText());  
                      else if(nodeName.equalsIgnoreCase("link"))  
                           map.put("link", xrp.nextText());  
                      else if(nodeName.equalsIgnoreCase("description")){  
                           // nextText reads through the matching end tag. The map is listed here,
                           // so a title or link appearing after the description still writes into
                           // the map already in the list.
                           map.put("description", xrp.nextText());  
                          list.add(map); //将存储一个节点的Map对象加入List集合  
                      }  
                         
                   }  
                   break;  
               }  
               // Only START_TAG is handled. Text, end tags and the document start fall through to
               // the next event.
               event=xrp.next(); //获取解析下一个事件  
            }  
        } catch (XmlPullParserException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
     }
        return list;
	}
}
