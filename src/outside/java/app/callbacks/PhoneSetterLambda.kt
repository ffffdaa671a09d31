/*
 * Uses one captured phone string as caseId selects: cases 0, 1, 4 and 5 set it as the text of a
 * ParameterBuilder with type 5, case 2 compares the argument with it, case 3 returns it, case 6
 * sets it on a SignUpBuilder and every other caseId sets it on a SignInIdentifierBuilder.
 */
package app.callbacks

import app.clerk.ParameterBuilder
import app.clerk.ParameterSetter
import com.clerk.api.auth.builders.SignInIdentifierBuilder
import com.clerk.api.auth.builders.SignUpBuilder

class PhoneSetterLambda(val phone: String, val caseId: Int) : (Any?) -> Any? {

	override fun invoke(o: Any?): Any? {
		when (caseId) {
			0 -> {
				val builder = o as ParameterBuilder
				ParameterSetter.setText(builder, phone)
				ParameterSetter.setType(builder, 5)
				return Unit
			}
			1 -> {
				val builder = o as ParameterBuilder
				ParameterSetter.setText(builder, phone)
				ParameterSetter.setType(builder, 5)
				return Unit
			}
			2 -> {
				// A null argument never equals the non-null phone, so it gives false.
				return (o as String?) == phone
			}
			3 -> {
				return phone
			}
			4 -> {
				val builder = o as ParameterBuilder
				ParameterSetter.setText(builder, phone)
				ParameterSetter.setType(builder, 5)
				return Unit
			}
			5 -> {
				val builder = o as ParameterBuilder
				ParameterSetter.setText(builder, phone)
				ParameterSetter.setType(builder, 5)
				return Unit
			}
			6 -> {
				val builder = o as SignUpBuilder
				builder.setPhone(phone)
				return Unit
			}
			else -> {
				val builder = o as SignInIdentifierBuilder
				builder.setPhone(phone)
				return Unit
			}
		}
	}
}
