package com.ixrazo.gardedor.biz;

import com.android.volley.toolbox.HurlStack;

/**
 * 上传文件的请求栈：FileRequest 自己写出 multipart 包体
 */
public class FileStack extends HurlStack {
}
