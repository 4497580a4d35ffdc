/*
 * Holds one cached response as a serializable record: the data, its key, the response headers, a
 * local expiry time and whether it came from cache; toString prints every field except fromCache.
 */
package g6;

import app.request.HttpHeaders;

import java.io.Serializable;

/** 缓存实体对象 */
public class CacheEntity<T> implements Serializable {
    private static final long serialVersionUID = -4337711009801627866L;
    public boolean fromCache;  //是否是缓存获取的数据
    public T data;               //缓存的数据
    public String key;           //缓存的键
    public HttpHeaders responseHeaders;//请求的响应头信息
    public long localExpire;     //本地过期时间

    @Override
    public String toString() {
        return "CacheEntity{" +
                "key='" + key + '\'' +
                ", responseHeaders=" + responseHeaders +
                ", data=" + data +
                ", localExpire=" + localExpire +
                '}';
    }
}
