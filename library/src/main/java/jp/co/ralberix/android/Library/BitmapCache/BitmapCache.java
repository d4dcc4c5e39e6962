/*
 * Keeps bitmaps decoded from resources in memory, keyed by the resource id as text, through one
 * process-wide instance. setLruCache must run before any other method, because it creates the
 * cache and stores the context that setImage decodes with; later calls keep the first cache.
 * setImage decodes only ids not already cached, and getImage and hasImage read them back. Bitmaps
 * are recycled whenever they leave the cache.
 */
package jp.co.ralberix.android.Library.BitmapCache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

public class BitmapCache {

	private static BitmapCache instance = null;
	
	  /**
	   * インメモリキャッシュ
	   */
	  private LruCache<String, Bitmap> mMemoryCache = null;
	  
	  private Context _context;
	  
	  /**
	   * コンストラクタ
	   */
	  private BitmapCache() {}
	  
	  /**
	   * インスタンスの取得
	   * @return  BitmapCache
	   */
	  public static BitmapCache getInstance() {
		if (instance == null) {
		      instance = new BitmapCache();
		    }
	    return instance;
	  }
	  
	  /**
	   * LruCacheを生成
	   * @param context アプリケーションコンテキスト
	   */
	  public void setLruCache(Context context){
		  
		if (mMemoryCache == null) {
			_context = context;
			// For example, a memory class of 64 MB gives 1024 * 64 / 4 = 16384, a 16 MB limit
			// counted in KB, the same unit that sizeOf returns.
			int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// メモリの1/4をキャッシュの最大サイズとする（KB単位）。
			final int MAX_CACHE_SIZE = 1024 * memClass / 4;

			mMemoryCache = new LruCache<String, Bitmap>(MAX_CACHE_SIZE) {
				/** キャッシュされたBitmapのメモリ使用量をKB単位で返す */
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, so 400 * 100 /
					// 1024 = 39 KB. Integer division rounds down, so a bitmap under 1 KB counts as
					// 0.
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
				
				@Override
				protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
					// This runs on eviction, on replacement by put and on evictAll, so a bitmap
					// returned earlier by getImage may already be recycled once it leaves the
					// cache.
					if (oldValue != null && !oldValue.isRecycled()) {
						oldValue.recycle();
					}
				}
			};
		}
	  }
	  
	  public void BitmapKeyListLog(){
		  Log.d("BitmapCache", "--------キーリスト---------");
		  Map<String, Bitmap> map = mMemoryCache.snapshot();
		for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			Log.d("BitmapCache", key);
		}
		Log.d("bitmapCache", String.valueOf(map.size()));
		Log.d("BitmapCache", "-----------------");
	  }
	  
	  /**
	   * 画像を取得
	   * キャッシュに保存されている場合はキャッシュされたものを
	   * 保存されていない場合はnullを返す
	   * @param id 画像id
	   * @return 画像
	   */
	  public Bitmap getImage(int id){
		  Bitmap bitmap = mMemoryCache.get(String.valueOf(id));
		  // A bitmap that is recycled but still stored under its key is treated as missing.
		  if(bitmap != null && bitmap.isRecycled()){
			  bitmap = null;
		  }
		  return bitmap;
	  }
	  
	  /**
	   * 画像をセット
	   * キャッシュにまだ保存されていない場合のみセット
	   * @param id 画像id
	   */
	  public void setImage(int id){
		  if(!hasImage(id)){
			  try{
				  
				  Bitmap b_src = BitmapFactory.decodeResource(_context.getResources(), id);
				  // If decodeResource returns null, LruCache.put throws NullPointerException, and
				  // the catch below logs it.
				  mMemoryCache.put(String.valueOf(id), b_src);
			  }catch(Exception e){
				  Log.e("CreateBitmap", "setImageBitmap", e);
				  // After a failure the id stays uncached, and finalization and a garbage
				  // collection are requested before returning.
				  System.runFinalization();
				  System.gc();
			  }
		  }
	  }
	  
	  /**
	   * 画像が保存されていればtrueを返す
	   * @param id セットする画像のid
	   * @return 保存されていたらtrue
	   */
	  public boolean hasImage(int id){
		  if(getImage(id) == null){
			  return false;
		  } else {
			  return true;
		  }
	  }
	  
	  /**
	   * 画像のキャッシュをクリア
	   */
	  public void clear() {
	    // Every removed bitmap is recycled through entryRemoved, so bitmaps handed out earlier can
	    // no longer be drawn.
	    mMemoryCache.evictAll();
	  }
}
