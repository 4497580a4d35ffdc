// Stand-in for the TakePhoto library's InvokeListener (com.jph.takephoto, not on Maven Central).
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
