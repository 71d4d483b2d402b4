/*
 * Reads and writes key/value pairs through the "share" content providers of one or several
 * packages. The constructor fixes the provider URI list from mode. queryValue returns the first
 * value found, scanning the URIs in order. putValue replaces the key at every URI. applyEvent
 * combines the two, writing "svcEv" and sending a refresh broadcast only when the stored value
 * differs from the new one.
 */
package app.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import app.base.AppEntries;
import app.base.AppEntry;
import app.base.Utils;

/**
 * パッケージ間の共有データのマネージャ
 */
public final
class ShareStore extends ContextWrapper
{
    /** 実処理のマルチプレクサ */
    public final int mode;

    /** クエリに対するコンテンツリゾルバ */
    public final ContentResolver resolver;

    /** 挿入データ */
    public final ContentValues values = new ContentValues();

    /** 共有用プロバイダのURI */
    public final Uri[] uris;

// construction
    /**
     * @param c コンテキスト
     * @param mode もーど
     */
    public
    ShareStore(final ContextWrapper c, final int mode)
    {
        super(c);
        this.resolver = getContentResolver();
        this.mode = mode;

        final Uri[] uris;
        switch(this.mode){
            case 0:
                // Mode 0 uses only this package's own provider, at authority <package>.sha2prv
                // with path share.
                uris = new Uri[]{ Uri.parse("content://" + c.getPackageName() + ".sha2prv/share") };
                break;

            default:
                final AppEntry[] list = AppEntries.servicedEntries;
                final int size = list.length;
                uris = new Uri[ size ];
                int thisPos = 0;
                for(int i = 0; i < size; ++i){
                    Uri shareUri = list[ i ].uri;
                    if(null == shareUri){ // 未生成ならキャッシュしておく
                        shareUri = Uri.parse("content://" + list[ i ].packageName + ".sha2prv/share");
                        // The built URI is stored back into the shared AppEntry, so later
                        // instances reuse it.
                        list[ i ].uri = shareUri;
                    }
                    uris[ i ] = shareUri;
                    // If the caller's package name matches more than one entry, the last match
                    // wins.
                    if(c.getPackageName().equals(list[ i ].packageName))
                        thisPos = i;
                }
                // thisPos 0 means the caller is already first or was not found, so no swap is
                // made. For entries [A,B,C] with caller C, thisPos is 2 and the list becomes
                // [C,B,A].
                if(thisPos > 0){ // もし呼び出し元がスキャン対象なら呼び出し元を先頭にもっていく
                    final Uri t = uris[0];
                    uris[0] = uris[thisPos];
                    uris[thisPos] = t;
                }
                break;
        }
        this.uris = uris;
    }

    /**
     * 値のクエリ
     * @param key 取得キー
     */
    public final
    String queryValue(final String key, final Uri... uris)
    {
        final String sel = " k = ? ";
        final String[] selArgs = {key};
        final String[] column_v = {"v"};
        for(final Uri uri : uris){
            Cursor cursor = null;
            try{
                cursor = resolver.query(uri, column_v, sel, selArgs, null);
                // A failing provider or an empty cursor moves on to the next URI, and null is
                // returned only when no URI has the key.
                if(null != cursor && cursor.moveToNext()){
                    return cursor.getString(0);
                }
            }catch(Exception e){
                Utils.logError(e);
            }finally{
                Utils.closeQuietly(cursor);
            }
        }
        return null;
    }

    /**
     * 変更の反映
     * @param event イベント
     */
    public
    void applyEvent(final int event)
    {
        final String ret = queryValue("svcEv", this.uris);
        int r = 0;
        try{
            // A missing or non-numeric value counts as 0. For example, with "3" stored, event 3
            // writes nothing, while event 5 is written to every provider and broadcast; with no
            // stored value, event 0 also writes nothing.
            r = Integer.parseInt(ret);
        }catch(Exception ex){
            // パースエラーは放置
        }
        if(r != event){ // 変化があればプロバイダに保存
            putValue(event, "svcEv");
            sendBroadcast(new Intent("elsaren.global.REFRESH"));
        }
    }

    /**
     * 値の挿入
     * @param key キー
     * @param val バリュ
     */
    public final
    void putValue(final int val, final String key)
    {
        final String valueString = String.valueOf(val);
        final ContentResolver resolver = this.resolver;
        final ContentValues values = this.values;
        // The shared ContentValues is cleared before reuse so no columns from an earlier call
        // remain.
        values.clear();
        values.put("k", key);
        values.put("v", valueString);
        final String sel = " k = ? ";
        final String[] selArgs = {key};
        for(final Uri uri : this.uris){
            try{
                // Deleting first leaves at most this one row for the key in each provider. An
                // exception is dropped for that URI only, so the remaining providers are still
                // written.
                resolver.delete(uri, sel, selArgs);
                resolver.insert(uri, values);
            }catch(Exception e){
            }
        }
    }

// end of file
}
