/*
 * Describes one query execution step as an immutable value made of a description, a blocking flag,
 * a remote flag and a Priority level. It also predefines shared constants for common steps. The
 * with methods return a new instance with one value replaced and leave the receiver unchanged, so
 * a shared constant can be adapted for one use without affecting other callers. Because equals is
 * not overridden, a modified copy never compares equal to the constant it came from.
 */
package MelbeVan;

public class ExecutionStep {
   /**
    * Initialized inline, so it is created before the static block below assigns the other
    * constants.
    */
   public static final ExecutionStep CHECK_META_QUERY_CONTEXT = new ExecutionStep("Check meta query context", false, false, Priority.LOW);
   public static final ExecutionStep EMPTY_BLOCKING;
   public static final ExecutionStep EMPTY_BLOCKING_REMOTE;
   public static final ExecutionStep JOINED_UPDATE;
   public static final ExecutionStep EMPTY_HIGH_REMOTE;
   public static final ExecutionStep EXECUTING_JOIN;
   public static final ExecutionStep EXECUTING_MOCKING;
   public static final ExecutionStep EMPTY_HIGH;
   public static final ExecutionStep LOOK_FOR_PENDING_SLICES;
   public static final ExecutionStep EMPTY_LOW_REMOTE;
   public static final ExecutionStep PUSHING_QUERY;
   public static final ExecutionStep SUBQUERY_EXECUTION;
   public static final ExecutionStep SLICE_EXECUTION;
   public static final ExecutionStep SLICING_ASYNC;
   public static final ExecutionStep SLICING_SYNC;
   public static final ExecutionStep SORTING;
   public static final ExecutionStep UPDATE_PUSHED_TOP;
   public static final ExecutionStep BUILDING_DETAILED_FILTER;
   /**
    * All four fields are final and set only by the constructor, so an instance never changes after
    * it is created.
    */
   private final String description;
   private final boolean blocking;
   private final boolean remote;
   private final Priority level;

   public ExecutionStep(String description, boolean blocking, boolean remote, Priority level) {
      this.description = description;
      this.blocking = blocking;
      this.remote = remote;
      this.level = level;
   }

   public String getDescription() {
      return this.description;
   }

   /**
    * Gives text to a step, for example one with an empty description, while keeping its blocking,
    * remote and level values. For example, EMPTY_HIGH.withDescription("x") is non-blocking, remote
    * and HIGH.
    */
   public ExecutionStep withDescription(String description) {
      return new ExecutionStep(description, this.blocking, this.remote, this.level);
   }

   public boolean isBlocking() {
      return this.blocking;
   }

   public ExecutionStep withBlocking(boolean blocking) {
      return new ExecutionStep(this.description, blocking, this.remote, this.level);
   }

   /**
    * No with method exists for this flag, so a step with a different remote value must be built
    * through the constructor.
    */
   public boolean isRemote() {
      return this.remote;
   }

   public Priority getLevel() {
      return this.level;
   }

   public ExecutionStep withLevel(Priority level) {
      return new ExecutionStep(this.description, this.blocking, this.remote, level);
   }

   static {
      // Of the constants with an empty description, EMPTY_BLOCKING is neither blocking nor remote,
      // and EMPTY_HIGH is remote but not blocking. The three whose names end in REMOTE are both
      // blocking and remote.
      EMPTY_BLOCKING = new ExecutionStep("", false, false, Priority.MEDIUM);
      EMPTY_BLOCKING_REMOTE = new ExecutionStep("", true, true, Priority.MEDIUM);
      JOINED_UPDATE = new ExecutionStep("Joined UPDATE or UPDATE with SELECT queries in the SET is being executed", true, true, Priority.HIGH);
      EMPTY_HIGH_REMOTE = new ExecutionStep("", true, true, Priority.HIGH);
      EXECUTING_JOIN = new ExecutionStep("Executing join query", false, true, Priority.HIGH);
      EXECUTING_MOCKING = new ExecutionStep("Executing mocking query", false, true, Priority.MEDIUM);
      EMPTY_HIGH = new ExecutionStep("", false, true, Priority.HIGH);
      LOOK_FOR_PENDING_SLICES = new ExecutionStep("Look for pending slices", false, false, Priority.LOW);
      EMPTY_LOW_REMOTE = new ExecutionStep("", true, true, Priority.LOW);
      PUSHING_QUERY = new ExecutionStep("Pushing query to data source", false, true, Priority.HIGH);
      SUBQUERY_EXECUTION = new ExecutionStep("Subquery Execution", false, true, Priority.MEDIUM);
      SLICE_EXECUTION = new ExecutionStep("Slice execution", false, true, Priority.MEDIUM);
      SLICING_ASYNC = new ExecutionStep("Slicing a bunch of queries asynchronously", false, true, Priority.HIGH);
      SLICING_SYNC = new ExecutionStep("Slicing a bunch of queries synchronously", false, true, Priority.HIGH);
      SORTING = new ExecutionStep("Sorting", false, true, Priority.HIGH);
      UPDATE_PUSHED_TOP = new ExecutionStep("UPDATE pushed to the top data access.", true, true, Priority.LOW);
      BUILDING_DETAILED_FILTER = new ExecutionStep("Building detailed filter", false, true, Priority.MEDIUM);
   }
}
