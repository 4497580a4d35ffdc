/*
 * Lets the user capture two activation pictures, previews each compressed result and uploads it as
 * a multipart file, keeping the id the server returns. TakePhoto is built lazily through
 * TakePhotoInvocationHandler, so its calls pass through invoke. invoke checks runtime permissions
 * and parks a waiting call in pendingRequest until onRequestPermissionsResult resumes it.
 * PictureClickListener gets this activity with codes 0, 1 and 2. pictureType, which must be set
 * before a result arrives, decides which slot takeSuccess fills and which id uploadPicture stores.
 * Lifecycle and result callbacks are forwarded to TakePhoto so it can restore state and receive
 * camera or gallery results.
 */
package cn.weldavik.e.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import app.callbacks.PictureClickListener
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import coil.Coil
import coil.request.ImageRequest
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.model.InvokeParam
import com.jph.takephoto.model.TContextWrap
import com.jph.takephoto.model.TResult
import com.jph.takephoto.permission.InvokeListener
import com.jph.takephoto.permission.PermissionManager
import com.jph.takephoto.permission.TakePhotoInvocationHandler
import com.lzy.okgo.callback.StringCallback
import app.request.HttpParams
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.json.JSONArray
import java.io.File
import java.lang.reflect.Method
import java.net.URLConnection

class InstallActivationPicturesActivity() : BaseActivity(), TakePhoto.TakeResultListener,
    InvokeListener {

    /**
     * Read from the "status" extra in onCreate. Bundle.getInt yields 0 when the key is absent.
     */
    var status: Int = 0
    @JvmField internal var takePhoto: TakePhoto? = null
    /**
     * Holds the TakePhoto call that is waiting for a permission grant, so it can be handed back to
     * PermissionManager in onRequestPermissionsResult.
     */
    var pendingRequest: InvokeParam? = null
    /**
     * Value 1 targets the first picture and 2 the second. takeSuccess ignores any other value.
     */
    var pictureType: Int = 1
    var picturePath1: String = ""
    var picturePath2: String = ""
    /**
     * Both ids stay empty until the matching upload succeeds.
     */
    var pictureId1: String = ""
    var pictureId2: String = ""

    /**
     * Creates the proxy only once and reuses it afterwards. TakePhotoImpl is wrapped so that every
     * call on it first goes through this activity's invoke.
     */
    fun getTakePhoto(): TakePhoto {
        if (takePhoto == null) {
            takePhoto = TakePhotoInvocationHandler.of(this)
                .bind(TakePhotoImpl(this, this)) as TakePhoto
        }

        return takePhoto as TakePhoto
    }

    /**
     * Checks the permission needed by the intercepted method. When the answer is WAIT, the call is
     * stored for replay after the permission dialog, and the type is returned to the proxy either
     * way.
     */
    override fun invoke(params: InvokeParam): PermissionManager.TPermissionType {
        val request = params.method
        val ref = PermissionManager.checkPermission(TContextWrap.of(this), request as Method?)
        if (PermissionManager.TPermissionType.WAIT == ref) {
            this.pendingRequest = params
        }
        return ref
    }

    /**
     * Limits compressed output to 200 * 1024 = 204800 bytes and 1200 pixels, without keeping the
     * raw file. It uses the takePhoto field directly, so it has no effect unless getTakePhoto has
     * already run.
     */
    fun applyCompressConfig() {
        val builder = CompressConfig.Builder()
        builder.setMaxSize(200 * 1024)
        builder.setMaxPixel(1200)
        builder.enableReserveRaw(false)
        val config = builder.create()
        takePhoto?.onEnableCompress(config, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding to TakePhoto first lets a camera or gallery result reach takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TakePhoto restores the state it saved in onSaveInstanceState before the layout is set.
        getTakePhoto().onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_activation_pictures)

        // 1️⃣ 找到 Toolbar 和 TextView
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle: TextView = findViewById<TextView>(R.id.tv_title)

        // 2️⃣ 调用封装好的设置方法
        setupToolbar(toolbar, toolbarTitle, "标签激活")

        // Launching this activity without any extras throws here.
        val extras = intent.extras!!
        status = extras.getInt("status")

        // 找到按钮控件
        val picture1 = findViewById<ImageView>(R.id.iv_pictures1)
        picture1.setOnClickListener(PictureClickListener(this, 0))

        // 找到按钮控件
        val picture2 = findViewById<ImageView>(R.id.iv_pictures2)
        picture2.setOnClickListener(PictureClickListener(this, 1))

        // 找到按钮控件
        val loginButton = findViewById<AppCompatButton>(R.id.appcompatbuttonA)
        loginButton.setText(resources.getString(R.string.install_sure))
        loginButton.setOnClickListener(PictureClickListener(this, 2))
    }

    /**
     * Shows loading, posts the file as multipart with fixed form fields, and dismisses loading
     * when either callback runs. On success the body is parsed as a JSON array, and each element's
     * "id" overwrites the slot picked by type, so the last element wins. For example,
     * [{"id":"a"},{"id":"b"}] with type 1 leaves pictureId1 as "b".
     */
    fun uploadPicture(picturePath: String, type: Int) {
        showLoading()
        val request2 =
            PostRequest<String>("https://upload.example/gfs/file/upload")
        request2.isMultipart(true)
        request2.params("userId", "1212")
        request2.params("module", "1")
        request2.params("sysChannel", "gsapp")

        // 以 "file" 为键加入上传文件，按文件名推断类型
        val file = File(picturePath)
        val httpParams = request2.getParams()
        var contentTypeT = HttpParams.streamType
        val filename = file.getName()
        // Only the type lookup strips "#". For example, "a#1.jpg" is looked up as "a1.jpg" and
        // maps to image/jpeg, while the upload keeps the name "a#1.jpg". Unknown extensions fall
        // back to streamType.
        val valueT = filename.replace("#", "")
        val fileNameMap = URLConnection.getFileNameMap()
        val contentTypeFor = fileNameMap.getContentTypeFor(valueT)
        if (contentTypeFor != null) {
            contentTypeT = contentTypeFor.toMediaTypeOrNull()
        }
        // Creates the "file" list on first use. Each call builds a new request, so the list holds
        // this one file.
        var fileW = httpParams.fileParams!!.get("file")
        if (fileW == null) {
            fileW = ArrayList<HttpParams.FileWrapper>()
            httpParams.fileParams!!.put("file", fileW)
        }
        fileW!!.add(HttpParams.FileWrapper(file, filename, contentTypeT))

        request2.execute(object : StringCallback() {
            override fun onError(response: Response<String?>?) {
                super.onError(response)
                dismissLoading()
                Log.e("xxx", "<上传图片失败>${response!!.body()}")
                Toast.makeText(
                    this@InstallActivationPicturesActivity, "上传失败，稍后再试！",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onSuccess(response: Response<String?>) {
                dismissLoading()
                var json: String? = response.body()
                Log.e("xxx", "<上传图片>$json")
                val array = JSONArray(response.body())
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    if (type == 1) {
                        pictureId1 = item.getString("id")
                    } else {
                        pictureId2 = item.getString("id")
                    }
                }
            }
        })
    }

    /**
     * Stores the compressed path for the slot chosen by pictureType, shows the file in the
     * matching ImageView through Coil, then uploads it with type 1 or 2.
     */
    override fun takeSuccess(result: TResult?) {
        if (pictureType == 1) {
            picturePath1 = result!!.image!!.compressPath
            val picture1 = findViewById<ImageView>(R.id.iv_pictures1)
            val preFile = File(result.image?.compressPath)
            Coil
                .imageLoader(picture1.context)
                .enqueue(
                    ImageRequest.Builder(picture1.context)
                        .data(preFile).target(picture1).build()
                )

            uploadPicture(picturePath1, 1)
        } else if (pictureType == 2) {
            picturePath2 = result!!.image!!.compressPath
            val picture2 = findViewById<ImageView>(R.id.iv_pictures2)
            val preFile = File(result.image?.compressPath)
            Coil
                .imageLoader(picture2.context)
                .enqueue(
                    ImageRequest.Builder(picture2.context)
                        .data(preFile).target(picture2).build()
                )

            uploadPicture(picturePath2, 2)
        }
    }

    /**
     * Failure and cancel leave the existing paths, ids and previews unchanged.
     */
    override fun takeFail(result: TResult?, msg: String?) {
    }

    override fun takeCancel() {
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resolves the stored pendingRequest from the user's answer, so a call parked in invoke
        // can continue.
        PermissionManager.handlePermissionsResult(
            this, PermissionManager.onRequestPermissionsResult(
                requestCode, permissions, grantResults),
            pendingRequest, this
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Lets TakePhoto save its state alongside the activity's, to be restored in onCreate.
        getTakePhoto().onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }
}
