/*
 * Lazily builds one shared OkHttpClient and one Retrofit on top of it. Both getters are
 * synchronized on the class, so concurrent first calls still create a single instance. The
 * client's interceptor reads the KEY_SERVER system property on every request, so setting or
 * clearing it applies to the next call without a rebuild. Retrofit resolves service paths against
 * BASE_URL and parses bodies with Gson.
 */
package tv.obrotro.test190629.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 全局唯一的 OkHttpClient 与 Retrofit。
 * 设置了系统属性 obrotro.server（例如 http://127.0.0.1:8080）时，所有请求都发往该服务器，路径与参数不变。
 */
public class HttpClient {

    public static final String BASE_URL = "https://x.appserver.example/";
    public static final String KEY_SERVER = "obrotro.server";

    private static OkHttpClient sClient;
    private static Retrofit sRetrofit;

    public static synchronized OkHttpClient provideClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String server = System.getProperty(KEY_SERVER);
                            // HttpUrl.parse returns null for a value it cannot parse, such as one
                            // with no http or https scheme; in that case the request is sent
                            // unchanged.
                            HttpUrl target = server == null ? null : HttpUrl.parse(server);
                            if (target != null) {
                                // Only the scheme, host and port are swapped; the path, query and
                                // fragment of the request stay as they are. Any path inside the
                                // property value is ignored, and only its origin is used.
                                HttpUrl url = request.url().newBuilder()
                                        .scheme(target.scheme())
                                        .host(target.host())
                                        .port(target.port())
                                        .build();
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return sClient;
    }

    public static synchronized Retrofit provideRetrofit() {
        if (sRetrofit == null) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(provideClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofit;
    }
}
