package com.tallera.ui.screen.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.Function2
import kotlin.Function3
import kotlin.Function4
import kotlin.Unit

// Composable lambdas without captured state, created once and shared by the screen.
public object `ComposableSingletons$ExploreGroupChatScreenKt` {
  /**
   * The first argument is the group key the Compose runtime uses to find this lambda's slot across
   * recompositions. Changing it makes the runtime treat the content as a new group, so state
   * remembered inside it is dropped.
   */
  internal val lambda_1: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1343208260, false, `ComposableSingletons$ExploreGroupChatScreenKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

  /**
   * This value takes a RowScope receiver, so it can only run inside a Row-like container that
   * provides that scope, for example a button or a top bar action slot. Passing it where a plain
   * content lambda is expected will not type-check.
   */
  internal val lambda_2: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-288744641, false, `ComposableSingletons$ExploreGroupChatScreenKt$18`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  /**
   * The keys are expected to stay unique within this object. If two fields shared a key and were
   * placed in the same parent group, the runtime could mix up their remembered state.
   */
  internal val lambda_3: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1324841217, false, `ComposableSingletons$ExploreGroupChatScreenKt$29`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_4: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-804444700, false, `ComposableSingletons$ExploreGroupChatScreenKt$40`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_5: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-363635899, false, `ComposableSingletons$ExploreGroupChatScreenKt$51`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_6: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1300381088, false, `ComposableSingletons$ExploreGroupChatScreenKt$62`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_7: Function2<Composer, Int, Unit> =
      composableLambdaInstance(94770416, false, `ComposableSingletons$ExploreGroupChatScreenKt$73`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_8: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(806923405, false, `ComposableSingletons$ExploreGroupChatScreenKt$84`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_9: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1646769547, false, `ComposableSingletons$ExploreGroupChatScreenKt$95`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  /**
   * The class suffix does not follow the field number here. This field points at block 2, not
   * block 10. Match a field to its body by the referenced class name, never by position in this
   * list.
   */
  internal val lambda_10: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1618559407, false, `ComposableSingletons$ExploreGroupChatScreenKt$2`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_11: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1964370650, false, `ComposableSingletons$ExploreGroupChatScreenKt$9`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_12: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-1056138948, false, `ComposableSingletons$ExploreGroupChatScreenKt$10`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_13: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-555936390, false, `ComposableSingletons$ExploreGroupChatScreenKt$11`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_14: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1488752747, false, `ComposableSingletons$ExploreGroupChatScreenKt$12`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_15: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1238651468, false, `ComposableSingletons$ExploreGroupChatScreenKt$13`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_16: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1192206905, false, `ComposableSingletons$ExploreGroupChatScreenKt$14`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_17: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1174169600, false, `ComposableSingletons$ExploreGroupChatScreenKt$15`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_18: Function2<Composer, Int, Unit> =
      composableLambdaInstance(2085998393, false, `ComposableSingletons$ExploreGroupChatScreenKt$16`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_19: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1849044483, false, `ComposableSingletons$ExploreGroupChatScreenKt$17`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_20: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-140291174, false, `ComposableSingletons$ExploreGroupChatScreenKt$19`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_21: Function2<Composer, Int, Unit> =
      composableLambdaInstance(844586817, false, `ComposableSingletons$ExploreGroupChatScreenKt$20`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_22: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1652804204, false, `ComposableSingletons$ExploreGroupChatScreenKt$21`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_23: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-165177618, false, `ComposableSingletons$ExploreGroupChatScreenKt$22`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_24: Function2<Composer, Int, Unit> =
      composableLambdaInstance(217943563, false, `ComposableSingletons$ExploreGroupChatScreenKt$23`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_25: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-89645450, false, `ComposableSingletons$ExploreGroupChatScreenKt$24`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_26: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1277377965, false, `ComposableSingletons$ExploreGroupChatScreenKt$25`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_27: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1080196587, false, `ComposableSingletons$ExploreGroupChatScreenKt$26`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_28: Function2<Composer, Int, Unit> =
      composableLambdaInstance(2027038194, false, `ComposableSingletons$ExploreGroupChatScreenKt$27`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_29: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-295939533, false, `ComposableSingletons$ExploreGroupChatScreenKt$28`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_30: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-984495856, false, `ComposableSingletons$ExploreGroupChatScreenKt$30`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_31: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-2070747724, false, `ComposableSingletons$ExploreGroupChatScreenKt$31`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_32: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1036487057, false, `ComposableSingletons$ExploreGroupChatScreenKt$32`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_33: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1233668435, false, `ComposableSingletons$ExploreGroupChatScreenKt$33`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_34: Function2<Composer, Int, Unit> =
      composableLambdaInstance(45935920, false, `ComposableSingletons$ExploreGroupChatScreenKt$34`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_35: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-543414343, false, `ComposableSingletons$ExploreGroupChatScreenKt$35`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_36: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1379562621, false, `ComposableSingletons$ExploreGroupChatScreenKt$36`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_37: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1021338831, false, `ComposableSingletons$ExploreGroupChatScreenKt$37`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_38: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1204511697, false, `ComposableSingletons$ExploreGroupChatScreenKt$38`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_39: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-2041306640, false, `ComposableSingletons$ExploreGroupChatScreenKt$39`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_40: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1273412569, false, `ComposableSingletons$ExploreGroupChatScreenKt$41`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_41: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1207583617, false, `ComposableSingletons$ExploreGroupChatScreenKt$42`.INSTANCE) as Function2<Composer, Int, Unit>

  /**
   * Like the other RowScope values, this one relies on the enclosing Row to lay out its children
   * horizontally. Any modifier that uses row weight inside it only works because of that receiver.
   */
  internal val lambda_42: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-2146740439, false, `ComposableSingletons$ExploreGroupChatScreenKt$43`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_43: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(869480849, false, `ComposableSingletons$ExploreGroupChatScreenKt$44`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_44: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-997766781, false, `ComposableSingletons$ExploreGroupChatScreenKt$45`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_45: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1184087398, false, `ComposableSingletons$ExploreGroupChatScreenKt$46`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_46: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1026413992, false, `ComposableSingletons$ExploreGroupChatScreenKt$47`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_47: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1191562624, false, `ComposableSingletons$ExploreGroupChatScreenKt$48`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_48: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1542832813, false, `ComposableSingletons$ExploreGroupChatScreenKt$49`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_49: Function2<Composer, Int, Unit> =
      composableLambdaInstance(795553177, false, `ComposableSingletons$ExploreGroupChatScreenKt$50`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_50: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1774658945, false, `ComposableSingletons$ExploreGroupChatScreenKt$52`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_51: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1623555966, false, `ComposableSingletons$ExploreGroupChatScreenKt$53`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_52: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-551196874, false, `ComposableSingletons$ExploreGroupChatScreenKt$54`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_53: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1370122119, false, `ComposableSingletons$ExploreGroupChatScreenKt$55`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_54: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-811024393, false, `ComposableSingletons$ExploreGroupChatScreenKt$56`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_55: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1629949638, false, `ComposableSingletons$ExploreGroupChatScreenKt$57`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_56: Function2<Composer, Int, Unit> =
      composableLambdaInstance(229010778, false, `ComposableSingletons$ExploreGroupChatScreenKt$58`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_57: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1812026467, false, `ComposableSingletons$ExploreGroupChatScreenKt$59`.INSTANCE) as Function2<Composer, Int, Unit>

  /**
   * This is the only value here with four parameters. It takes an AnimatedContentScope receiver
   * and a Boolean target state, so it must be used as AnimatedContent content whose target state
   * is Boolean. A different state type would fail the cast when invoked.
   */
  internal val lambda_58: Function4<AnimatedContentScope, Boolean, Composer, Int, Unit> =
      composableLambdaInstance(131657334, false, `ComposableSingletons$ExploreGroupChatScreenKt$60`.INSTANCE) as Function4<AnimatedContentScope, Boolean, Composer, Int, Unit>

  internal val lambda_59: Function2<Composer, Int, Unit> =
      composableLambdaInstance(679337609, false, `ComposableSingletons$ExploreGroupChatScreenKt$61`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_60: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1133259146, false, `ComposableSingletons$ExploreGroupChatScreenKt$63`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_61: Function2<Composer, Int, Unit> =
      composableLambdaInstance(588365377, false, `ComposableSingletons$ExploreGroupChatScreenKt$64`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_62: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1103124576, false, `ComposableSingletons$ExploreGroupChatScreenKt$65`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_63: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1273477189, false, `ComposableSingletons$ExploreGroupChatScreenKt$66`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_64: Function2<Composer, Int, Unit> =
      composableLambdaInstance(173972654, false, `ComposableSingletons$ExploreGroupChatScreenKt$67`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_65: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-2108281875, false, `ComposableSingletons$ExploreGroupChatScreenKt$68`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_66: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-401518929, false, `ComposableSingletons$ExploreGroupChatScreenKt$69`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_67: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1478011101, false, `ComposableSingletons$ExploreGroupChatScreenKt$70`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_68: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1694021642, false, `ComposableSingletons$ExploreGroupChatScreenKt$71`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_69: Function2<Composer, Int, Unit> =
      composableLambdaInstance(296559480, false, `ComposableSingletons$ExploreGroupChatScreenKt$72`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_70: Function2<Composer, Int, Unit> =
      composableLambdaInstance(412524026, false, `ComposableSingletons$ExploreGroupChatScreenKt$74`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_71: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1264151394, false, `ComposableSingletons$ExploreGroupChatScreenKt$75`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_72: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-673783357, false, `ComposableSingletons$ExploreGroupChatScreenKt$76`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_73: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-665624148, false, `ComposableSingletons$ExploreGroupChatScreenKt$77`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_74: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-726888056, false, `ComposableSingletons$ExploreGroupChatScreenKt$78`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_75: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-292387407, false, `ComposableSingletons$ExploreGroupChatScreenKt$79`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_76: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-777332656, false, `ComposableSingletons$ExploreGroupChatScreenKt$80`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_77: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-821770987, false, `ComposableSingletons$ExploreGroupChatScreenKt$81`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_78: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1482569935, false, `ComposableSingletons$ExploreGroupChatScreenKt$82`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_79: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-2034774419, false, `ComposableSingletons$ExploreGroupChatScreenKt$83`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_80: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-104888597, false, `ComposableSingletons$ExploreGroupChatScreenKt$85`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_81: Function2<Composer, Int, Unit> =
      composableLambdaInstance(847874077, false, `ComposableSingletons$ExploreGroupChatScreenKt$86`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_82: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-49505447, false, `ComposableSingletons$ExploreGroupChatScreenKt$87`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_83: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1379023319, false, `ComposableSingletons$ExploreGroupChatScreenKt$88`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_84: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1583107213, false, `ComposableSingletons$ExploreGroupChatScreenKt$89`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_85: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1866560140, false, `ComposableSingletons$ExploreGroupChatScreenKt$90`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_86: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-1786417714, false, `ComposableSingletons$ExploreGroupChatScreenKt$91`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_87: Function2<Composer, Int, Unit> =
      composableLambdaInstance(2106061510, false, `ComposableSingletons$ExploreGroupChatScreenKt$92`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_88: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-250091729, false, `ComposableSingletons$ExploreGroupChatScreenKt$93`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_89: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1031039559, false, `ComposableSingletons$ExploreGroupChatScreenKt$94`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_90: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1856829234, false, `ComposableSingletons$ExploreGroupChatScreenKt$96`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_91: Function2<Composer, Int, Unit> =
      composableLambdaInstance(121125874, false, `ComposableSingletons$ExploreGroupChatScreenKt$97`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_92: Function2<Composer, Int, Unit> =
      composableLambdaInstance(727815904, false, `ComposableSingletons$ExploreGroupChatScreenKt$98`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_93: Function2<Composer, Int, Unit> =
      composableLambdaInstance(559647241, false, `ComposableSingletons$ExploreGroupChatScreenKt$99`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_94: Function2<Composer, Int, Unit> =
      composableLambdaInstance(483808680, false, `ComposableSingletons$ExploreGroupChatScreenKt$100`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_95: Function2<Composer, Int, Unit> =
      composableLambdaInstance(407970119, false, `ComposableSingletons$ExploreGroupChatScreenKt$101`.INSTANCE) as Function2<Composer, Int, Unit>

  /**
   * All values are internal, so only code in this module can reach them. Renaming a field breaks
   * the callers in the screen that refer to it by name.
   */
  internal val lambda_96: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(806663912, false, `ComposableSingletons$ExploreGroupChatScreenKt$102`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_97: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-1044171146, false, `ComposableSingletons$ExploreGroupChatScreenKt$103`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_98: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1382843221, false, `ComposableSingletons$ExploreGroupChatScreenKt$104`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_99: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(665078165, false, `ComposableSingletons$ExploreGroupChatScreenKt$105`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

  /**
   * From here on, the fields refer to the low-numbered block classes 3 to 8. This confirms the
   * field order and the class numbering are independent of each other.
   */
  internal val lambda_100: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1524618978, false, `ComposableSingletons$ExploreGroupChatScreenKt$3`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_101: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1694148115, false, `ComposableSingletons$ExploreGroupChatScreenKt$4`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_102: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-149011614, false, `ComposableSingletons$ExploreGroupChatScreenKt$5`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_103: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1496989268, false, `ComposableSingletons$ExploreGroupChatScreenKt$6`.INSTANCE) as Function2<Composer, Int, Unit>

  internal val lambda_104: Function2<Composer, Int, Unit> =
      composableLambdaInstance(216450018, false, `ComposableSingletons$ExploreGroupChatScreenKt$7`.INSTANCE) as Function2<Composer, Int, Unit>

  /**
   * Adding a new stateless lambda means adding a field with a fresh key. Reusing an existing key,
   * or reordering keys between fields, changes which remembered state each piece of content sees.
   */
  internal val lambda_105: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1744779734, false, `ComposableSingletons$ExploreGroupChatScreenKt$8`.INSTANCE) as Function2<Composer, Int, Unit>
}
