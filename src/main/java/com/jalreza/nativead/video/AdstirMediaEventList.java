/*
 * Holds video playback events in order and caches their names in belongs so that has() can answer
 * by name. The cache is rebuilt only by updateBelongs and removeEvent, so events added through put
 * or add are invisible to has() until updateBelongs runs.
 */
package com.jalreza.nativead.video;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * リスト構造の動画イベント再生管理
 */
public class AdstirMediaEventList extends ArrayList<AdstirMediaEvent>
{

   private ArrayList<String>belongs = new ArrayList<>();

   /**
    * イベント名指定し取得
    * @param name
    * @return 指定された列
    */
   public ArrayList<AdstirMediaEvent> get(String name)
   {
      ArrayList<AdstirMediaEvent> e = new ArrayList<AdstirMediaEvent>();

      for (AdstirMediaEvent mediaEvent : this)
         if (mediaEvent.getName().equals(name))
            e.add(mediaEvent);
      return e;
   }

   /**
    * イベントリストに含まれているか確認
    * @param name
    * @return 結果 true / false
    */
   public boolean has(String name)
   {
      if(belongs == null)
         return false;

      return belongs.contains(name);
   }

   /**
    * イベントリストに列を追加
    * @param e
    * @return 結果 true / false
    */
   public boolean put(AdstirMediaEvent e)
   {
      return add(e);
   }

   /**
    * イベント削除
    * @param list 削除するイベント名
    */
   public void removeEvent(Object list)
   {
      Iterator<AdstirMediaEvent> iter = iterator();

      // belongs is cleared before removal and rebuilt by updateBelongs afterwards from the events
      // that remain.
      belongs = new ArrayList<>();

      while (iter.hasNext())
      {
         // Every event whose name equals the argument is removed through the iterator, which
         // avoids a concurrent-modification failure during the loop.
         if (iter.next().name.equals(list))
         iter.remove();
      }
      updateBelongs();

   }


   public void updateBelongs()
   {

      belongs = new ArrayList<>();

      for(AdstirMediaEvent mediaEvent : this)
      {
         belongs.add(mediaEvent.getName());
      }

   }


}
