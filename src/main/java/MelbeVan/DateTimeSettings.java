/*
 * Typed view over the positional fields of an AmqpValue. Getters read fields 1 to 4 and fall back
 * to a default when a field is absent; setters write fields 0, 1, 3, 4 and 5.
 */
package MelbeVan;

class DateTimeSettings extends AmqpValue
{
  public long getTimeout()
  {
    return asLong(getField(1), 0L);
  }

  public long getInterval() {
    return asLong(getField(2), 0L);
  }

  public boolean isEnabled() {
    return asBoolean(getField(3), false);
  }

  public ModifiedOrRejectedOutcome getOutcome() {
    ModifiedOrRejectedOutcome outcome = new ModifiedOrRejectedOutcome();
    outcome.copyFrom(getField(4));
    return outcome;
  }

  /**
   * Checks only that field 2 is present, the field getInterval reads with a default of 0.
   */
  public boolean isReady() {
    return hasField(2);
  }

  public void setActive(boolean active) {
    setField(booleanValue(active), 0);
  }

  public void setTimeout(long timeout) {
    setField(longValue(timeout), 1);
  }

  public void setEnabled(boolean enabled) {
    setField(booleanValue(enabled), 3);
  }

  public void setOutcome(ModifiedOrRejectedOutcome outcome) {
    setField(outcome, 4);
  }

  public void setPaused(boolean paused) {
    setField(booleanValue(paused), 5);
  }

  public DateTimeSettings()
  {
    setDescriptor(createDescriptor(21L));
    setTypeCode(192);
    // Every new instance starts with field 5 set to true through setPaused.
    setPaused(true);
  }
}
