// Stand-in for the WeChat SDK's media content type (com.tencent.mm.sdk.openapi.IMediaObject).
package com.tencent.mm.sdk.openapi;

public interface IMediaObject {
}
