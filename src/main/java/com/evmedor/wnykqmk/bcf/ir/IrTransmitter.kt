/*
 * Sends an IrCommand through the platform ConsumerIrManager and maps the outcome to an IrResult.
 */
package com.evmedor.wnykqmk.bcf.ir

import android.content.Context
import android.hardware.ConsumerIrManager

class IrTransmitter(context: Context) {

    // The application context, so every page reaches the same ConsumerIrManager.
    private val appContext = context.applicationContext

    fun transmit(command: IrCommand): IrResult {
        // Fetched on each call; a missing service or emitter yields EmitterUnavailable without
        // transmitting.
        val manager = appContext.getSystemService(Context.CONSUMER_IR_SERVICE) as? ConsumerIrManager
        if (manager == null || !manager.hasIrEmitter()) {
            return IrResult.EmitterUnavailable
        }
        return try {
            manager.transmit(command.frequency, command.pattern)
            IrResult.Success(command)
        } catch (e: Exception) {
            // Falls back to the exception's class name when it has no message.
            IrResult.Failed(e.message ?: e.javaClass.simpleName)
        }
    }
}
