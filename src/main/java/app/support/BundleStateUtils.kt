package app.support

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import app.coroutines.CompletedFailure
import app.coroutines.JobStates
import app.intrinsics.CoroutineState
import app.scope.ScopedCoroutine

/**
 * Runs [block] on [receiver] with [coroutine] as its continuation and completes [coroutine] with the result.
 * Returns [CoroutineState.COROUTINE_SUSPENDED] while the block or the coroutine is still pending.
 */
fun runUndispatched(
    coroutine: ScopedCoroutine,
    receiver: ScopedCoroutine,
    block: Function2<Any?, Any?, Any?>
): Any? {
    // A throw from the block becomes a CompletedFailure, so it goes through the same completion
    // path as a normal result.
    val result: Any? = try {
        block.invoke(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedFailure(e, false)
    }
    var outcome: Any? = CoroutineState.COROUTINE_SUSPENDED
    // A suspended block completes the coroutine later, so nothing is completed here.
    if (result !== outcome) {
        val state = coroutine.tryComplete(result)
        // A state other than PENDING means the coroutine finished now. A failure is rethrown, and
        // anything else is unboxed and returned.
        if (state !== JobStates.PENDING) {
            if (state is CompletedFailure) {
                throw state.cause
            }
            outcome = JobStates.unbox(state)
        }
    }
    return outcome
}

/**
 * Restores properly saved state into a new [SavedStateHandle].
 *
 * @param savedState a bundle holding matching "keys" and "values" lists
 * @param defaultState values to start from when there is no saved state
 */
public fun restoreState(savedState: Bundle?, defaultState: Bundle?): SavedStateHandle {
    // Without saved state, the default bundle is copied key by key into a fresh map.
    val restoredMap = if (savedState == null) {
        if (defaultState == null) {
            SavedStateHandle()
        } else {
            val copy = hashMapOf<String, Any?>()
            for (key in defaultState.keySet()) {
                @Suppress("DEPRECATION")
                copy[key] = defaultState.get(key)
            }
            SavedStateHandle(copy)
        }
    } else {
        val keys: ArrayList<*>? = savedState.getParcelableArrayList<Parcelable>("keys")
        val values: ArrayList<*>? = savedState.getParcelableArrayList<Parcelable>("values")
        // Keys and values are parallel lists paired by index. A missing list or a size mismatch
        // throws IllegalStateException.
        check(keys != null && values != null && keys.size == values.size) {
            "Invalid bundle passed as restored state"
        }

        // LinkedHashMap keeps the saved key order. For example, keys [a, b] with values [1, 2]
        // give {a=1, b=2}.
        val map = LinkedHashMap<String, Any?>()
        for (index in keys.indices) {
            // Each key must be a String, or the cast throws ClassCastException.
            map[keys[index] as String] = values[index]
        }
        SavedStateHandle(map)
    }
    return restoredMap
}
