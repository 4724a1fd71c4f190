/*
 * Unchecked exception holding a backpack id and the opener's UUID, both exposed through Lombok
 * getters.
 */
package zenveza.mtbackpack.exceptions;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BackpackAlreadyOpenException extends RuntimeException {

	private UUID backpackId, opener;

}
