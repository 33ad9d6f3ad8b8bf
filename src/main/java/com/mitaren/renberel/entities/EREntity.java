package com.mitaren.renberel.entities;

/**
 * Base of the entities held in an ERContainer; keeps the reference to that container. Equality
 * stays Object's, since the container keys maps by these objects.
 */
public class EREntity {

	/**
	 * The constructor stores the container as given; subclasses reach their container through this
	 * field.
	 */
	protected ERContainer erContainerRef;

	public EREntity(ERContainer erContainer) {
		this.erContainerRef = erContainer;
	}
}
