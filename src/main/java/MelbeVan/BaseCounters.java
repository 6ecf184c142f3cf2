package MelbeVan;

abstract class BaseCounters {
}
