// Test-scope stand-in for the phone's IR emitter: a Robolectric shadow of ConsumerIrManager that
// reports an emitter and records each transmission (copied from the build sample).
package com.evmedor.wnykqmk.bcf;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1 ships no shadow for ConsumerIrManager and its ServiceManager has no
 * "consumer_ir" binder, so getSystemService(CONSUMER_IR_SERVICE) returns null. This shadow
 * replaces the constructor (no binder lookup) and records transmissions.
 * Reports an emitter unless setHasIrEmitter(false). Registered with shadows= in robolectric.properties
 * or @Config(shadows = ShadowConsumerIrManager.class).
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {
  private boolean hasIrEmitter = true;
  private final List<Integer> frequencies = new ArrayList<>();
  private final List<int[]> patterns = new ArrayList<>();

  @Implementation
  protected void __constructor__(Context context) {}

  @Implementation
  protected boolean hasIrEmitter() {
    return hasIrEmitter;
  }

  @Implementation
  protected void transmit(int carrierFrequency, int[] pattern) {
    if (!hasIrEmitter) throw new UnsupportedOperationException("no IR emitter");
    frequencies.add(carrierFrequency);
    patterns.add(pattern.clone());
  }

  public void setHasIrEmitter(boolean value) {
    hasIrEmitter = value;
  }

  public Integer getLastFrequency() {
    return frequencies.isEmpty() ? null : frequencies.get(frequencies.size() - 1);
  }

  public int[] getLastPattern() {
    return patterns.isEmpty() ? null : patterns.get(patterns.size() - 1);
  }

  public int getTransmitCount() {
    return frequencies.size();
  }
}
