package app.sync2

import app.rx.isSubscribed
import app.schedulers.ExecutorScheduler
import java.lang.ref.WeakReference
import rx.Scheduler
import rx.Single
import rx.SingleSubscriber

/**
 * This responsibility of this class is to load data asynchronously and propagate state changes ([State])
 * to its Listener (UI) via a callback.
 * This class will also make sure that if a state change is fired when its listener is dead, state changes
 * fire when a listener is attached back.
 */
class RequestLoader<DATA, RESPONSE>(
	private val subscribeOn: ExecutorScheduler,
	private val observeOn: Scheduler,
) {
	
	interface Listener<DATA, RESPONSE> {
		fun onResult(data: DATA, response: RESPONSE)
		fun onError(throwable: Throwable)
		fun onLoading()
		fun onIdle()
	}
	
	/**
	 * Held weakly so a dead UI can be collected; state changes while it is gone are kept in state
	 * and replayed on attach.
	 */
	private var callbackRef: WeakReference<Listener<DATA, RESPONSE>>? = null
	private var state: State<DATA, RESPONSE> = State.Idle()
		/**
		 * Every assignment, even of the same value, notifies the listener if it is still alive;
		 * callbacks run on whatever thread sets state.
		 */
		private set(newState) {
			field = newState
			callbackRef?.get()?.apply {
				when (newState) {
					is State.Idle -> onIdle()
					is State.Loading -> onLoading()
					is State.Failure -> onError(newState.throwable)
					is State.Success -> onResult(newState.data, newState.response)
				}
			}
		}
	
	
	fun reset() {
		state = State.Idle()
	}
	
	fun load(data: DATA, request: () -> RESPONSE) {
		// Listeners see onLoading before the request starts; overlapping loads are not cancelled,
		// so the last to finish wins.
		state = State.Loading()
		Single.create(RequestOnSubscribe(request))
			.subscribeOn(subscribeOn)
			.observeOn(observeOn)
			.subscribe(ResultSubscriber(data))
	}
	
	fun attach(callbackWr: WeakReference<Listener<DATA, RESPONSE>>) {
		this.callbackRef = callbackWr
		// Self-assignment runs the setter, replaying the current state to the newly attached
		// listener.
		state = state // for UI to update according to the current state
	}
	
	private sealed class State<DATA, RESPONSE> {
		internal class Idle<DATA, RESPONSE> : State<DATA, RESPONSE>()
		internal class Loading<DATA, RESPONSE> : State<DATA, RESPONSE>()
		internal class Failure<DATA, RESPONSE>(val throwable: Throwable) : State<DATA, RESPONSE>()
		internal class Success<DATA, RESPONSE>(val data: DATA, val response: RESPONSE) : State<DATA, RESPONSE>()
	}
	
	private inner class RequestOnSubscribe(
		private val request: () -> RESPONSE,
	) : Single.OnSubscribe<RESPONSE> {
		override fun call(t: SingleSubscriber<in RESPONSE>) {
			// Runs on the subscribeOn scheduler; an exception thrown here reaches
			// ResultSubscriber.onError as a Failure.
			val response = request()
			// Skips delivery if the subscriber has already unsubscribed.
			if (t.isSubscribed()) t.onSuccess(response)
		}
	}
	
	private inner class ResultSubscriber(
		private val data: DATA,
	) : SingleSubscriber<RESPONSE>() {
		override fun onError(error: Throwable) {
			state = State.Failure(error)
		}
		
		/**
		 * Pairs the response with the data passed to load so the listener knows which request it
		 * answers.
		 */
		override fun onSuccess(value: RESPONSE) {
			state = State.Success(data, value)
		}
	}
}
