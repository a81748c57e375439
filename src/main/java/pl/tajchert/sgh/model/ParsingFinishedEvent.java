/*
 * Stateless event that DataSeeder.SeedTask posts once the employee table is filled or is found
 * already filled.
 */
package pl.tajchert.sgh.model;

public class ParsingFinishedEvent {
    public ParsingFinishedEvent() {}
}
