package androidx.credentials

import android.content.Context
import android.os.CancellationSignal
import java.util.concurrent.Executor

// Does nothing beyond checking that the required arguments are non-null.
fun checkPendingGetCredentialArgs(
    provider: CredentialProvider?,
    context: Context,
    pendingGetCredentialHandle: PrepareGetCredentialResponse.PendingGetCredentialHandle,
    signal: CancellationSignal?,
    executor: Executor,
    callback: CredentialManagerCallback<*, *>
) {
}

// Does nothing beyond checking that the required arguments are non-null.
fun checkGetCredentialRequestArgs(
    provider: CredentialProvider?,
    request: GetCredentialRequest,
    signal: CancellationSignal?,
    executor: Executor,
    callback: CredentialManagerCallback<*, *>
) {
}
