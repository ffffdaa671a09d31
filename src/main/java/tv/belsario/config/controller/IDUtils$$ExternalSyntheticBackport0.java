/*
 * Declares an empty final class with no fields or methods.
 */
package tv.belsario.config.controller;

public final class IDUtils$$ExternalSyntheticBackport0
{
}
