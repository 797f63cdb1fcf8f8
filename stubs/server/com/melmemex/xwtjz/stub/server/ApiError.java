// Stand-in for the school back end's error answer: a failed call of the stand-in server, sent as
// {"code":code,"msg":msg,"data":null}.
package com.melmemex.xwtjz.stub.server;

final class ApiError extends RuntimeException {

    final int code;

    ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
